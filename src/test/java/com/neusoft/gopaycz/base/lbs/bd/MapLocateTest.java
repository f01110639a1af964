/*
 * Covers three pieces of the Baidu map code without a backend. BaiduMapLocateActivity opens with
 * the institution-location title when latitude, longitude and name are passed, and finishes with a
 * toast when the name is missing. NBDMarker places a marker at the given coordinates. NBDLocation,
 * once initialised, configured and started, reports failure through its listener, which the test
 * polls for with the shared await helper.
 */
package com.neusoft.gopaycz.base.lbs.bd;

import static com.neusoft.gopaycz.city.RegionSelectActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.lbs.base.LocationResultListener;
import com.neusoft.gopaycz.base.lbs.data.LocationData;
import com.neusoft.gopaycz.base.lbs.data.NLatLng;
import com.neusoft.gopaycz.jtjWeb.mapactivity.BaiduMapLocateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One institution on the map stand-in, refused without its name; a marker placed at a point; a location
 * request on the location stand-in, which has no fix, ends in the failure callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLocateTest {

    @Test
    public void institutionMarkerAndLocation() {
        // Coordinates are passed as strings, not doubles, and a tel extra is added under a plain
        // key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapLocateActivity.class)
                .putExtra(BaiduMapLocateActivity.STR_EXTRA_LATITUDE, "31.7790")
                .putExtra(BaiduMapLocateActivity.STR_EXTRA_LONGIITUDE, "119.9560")
                .putExtra(BaiduMapLocateActivity.STR_EXTRA_INSTITUTION_NAME, "常州市第一人民医院")
                .putExtra("tel", "0519-68870000");
        BaiduMapLocateActivity map = Robolectric.buildActivity(BaiduMapLocateActivity.class, intent).setup().get();
        assertFalse(map.isFinishing());
        assertEquals("机构位置", ((TextView) map.getSupportActionBar().getCustomView().findViewById(R.id.textViewTitle)).getText().toString());

        // The same intent is reused with only the name removed, so the refusal comes down to that
        // one missing extra.
        intent.removeExtra(BaiduMapLocateActivity.STR_EXTRA_INSTITUTION_NAME);
        // 信息不全时页面在onCreate中关闭，不再恢复
        Activity refused = Robolectric.buildActivity(BaiduMapLocateActivity.class, intent).create().destroy().get();
        assertTrue(refused.isFinishing());
        assertEquals("对不起，信息不全，无法展示！", ShadowToast.getTextOfLatestToast());

        // A bare BaiduMap instance is enough, because the marker is checked only for its position.
        NBDMarker marker = new NBDMarker(map, new BaiduMap(), new NLatLng(31.7790, 119.9560));
        marker.initMaker(0, R.drawable.icon_gcoding);
        Marker placed = marker.addMaker(null);
        // A tolerance of 1e-9 requires the coordinates to come through unchanged apart from
        // floating-point rounding.
        assertEquals(31.7790, placed.getPosition().latitude, 1e-9);
        assertEquals(119.9560, placed.getPosition().longitude, 1e-9);

        // An AtomicBoolean lets the anonymous listener set a flag that the polling lambda reads.
        AtomicBoolean failed = new AtomicBoolean();
        NBDLocation location = new NBDLocation(map, new LocationResultListener() {
            @Override
            public void onLocationSuccess(LocationData data) {
            }

            @Override
            public void onLocationFailed() {
                failed.set(true);
            }
        });
        location.initLocation();
        location.configLocation(true, 1000, 0);
        location.startLocation();
        // await idles the main looper between checks and fails the test if the failure callback
        // does not come within its polling limit.
        await(failed::get);
        // Location is stopped after the callback, so the location client does not outlive the
        // test.
        location.finishLocation();
    }
}
