/*
 * Walks the region picker over the bundled GB2260 data. The main screen lists provinces as
 * expandable groups with their cities as children. Picking a city starts
 * RegionSelectDistrictActivity for a result, with the city under "SelectData". The district picked
 * there is returned, and the main screen passes it on unchanged as its own result and finishes. A
 * cancelled district screen leaves the main screen open. RegionSearchActivity filters districts by
 * the typed name and returns the chosen row the same way.
 */
package com.neusoft.gopaycz.function.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The region picker over the GB2260 database: provinces and their cities, a city's districts;
 * the district chosen goes back unchanged, a district screen left without a choice keeps the picker open.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectMainActivityTest {

    @Test
    public void cityThenDistrictGoesBackToTheCaller() {
        Activity main = Robolectric.buildActivity(RegionSelectMainActivity.class).setup().get();
        ExpandableListView regions = main.findViewById(R.id.expandableListViewRegion);
        ExpandableListAdapter adapter = regions.getExpandableListAdapter();
        // The adapter holds four provinces in a fixed order; group 2 has five cities, and its
        // child 3 is the city used below.
        assertEquals(4, adapter.getGroupCount());
        assertEquals("江苏省", ((GB2260Data) adapter.getGroup(2)).getName());
        assertEquals(5, adapter.getChildrenCount(2));
        assertEquals("常州市", ((GB2260Data) adapter.getChild(2, 3)).getName());

        // A child only gets a flat list position once its group is expanded, so the group is
        // opened before the position is computed.
        regions.expandGroup(2);
        // performItemClick takes a flat position, so the packed group and child pair is converted
        // first.
        regions.performItemClick(null, regions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 3)), 0);
        // The district screen is started for a result, so it is read from the for-result queue,
        // not the plain started queue.
        Intent toDistrict = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("320400", ((GB2260Data) toDistrict.getSerializableExtra("SelectData")).getId());

        // 未选择区县就返回：选择页面不关闭，可以再选
        Robolectric.buildActivity(RegionSelectDistrictActivity.class, toDistrict).setup().pause().stop().destroy();
        shadowOf(main).receiveResult(toDistrict, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());

        // A second district screen built from the same intent shows the chosen city as its heading
        // and lists six districts.
        Activity district = Robolectric.buildActivity(RegionSelectDistrictActivity.class, toDistrict).setup().get();
        assertEquals("常州市", ((TextView) district.findViewById(R.id.textViewCurCity)).getText().toString());
        ListView districts = district.findViewById(R.id.listViewDistrict);
        assertEquals(6, districts.getAdapter().getCount());
        // Clicking row 3 sets the screen's result and also stores the district's id in shared
        // preferences under "edrugstore_region_id".
        districts.performItemClick(null, 3, 3);
        Intent result = shadowOf(district).getResultIntent();
        assertEquals("武进区", ((GB2260Data) result.getSerializableExtra("SelectData")).getName());
        assertEquals("320412", AppGlobalHelper.getSharePrefStr(RuntimeEnvironment.getApplication(), "edrugstore_region_id"));

        // Handing the district's OK result back makes the main screen finish with the same
        // district id as its result.
        shadowOf(main).receiveResult(toDistrict, Activity.RESULT_OK, result);
        assertTrue(main.isFinishing());
        assertEquals("320412", ((GB2260Data) shadowOf(main).getResultIntent().getSerializableExtra("SelectData")).getId());
    }

    @Test
    public void searchFindsDistrictsByName() {
        Activity search = Robolectric.buildActivity(RegionSearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.editTextSearch);
        ListView results = search.findViewById(R.id.listViewResult);
        key.setText(" ");
        // A key of a single space lists nothing, so blank input is not treated as matching every
        // district.
        assertEquals(0, results.getAdapter().getCount());
        key.setText("鼓楼");
        // This name matches two districts, and picking row 1 returns the second of them.
        assertEquals(2, results.getAdapter().getCount());
        results.performItemClick(null, 1, 1);
        assertEquals("320302", ((GB2260Data) shadowOf(search).getResultIntent().getSerializableExtra("SelectData")).getId());
    }
}
