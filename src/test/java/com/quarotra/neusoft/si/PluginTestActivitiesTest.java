/*
 * Opens each plug-in's test screen under Robolectric and checks what its manager does with
 * simulated device input. The location test grants permissions and enables a provider, then feeds
 * two fixes. The beacon test first runs without BLE, then with BLE on, and feeds two hand-built
 * scan records to the registered callback. The player test checks the intent the video screen
 * starts. Manager singletons are cleared before each test so each screen gets a manager built on
 * this test's context.
 */
package com.quarotra.neusoft.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.neusoft.gopaycz.city.RegionSelectActivityTest;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk.activity.PolyvPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plug-ins' test screens open and call their managers. */
@RunWith(RobolectricTestRunner.class)
public class PluginTestActivitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The plug-in managers keep their first context for the life of the process: each test is a new process. */
    @org.junit.Before
    public void newProcess() throws Exception {
        // Each entry is a class name and its static instance field; clearing it drops the manager
        // an earlier test left behind.
        for (String[] singleton : new String[][]{
                {"com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager", "instance"},
                {"com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager.IbeaconManager", "mInstance"}}) {
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void geooriScreenAppendsEachLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // High-accuracy location mode is set before the screen is built.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        com.quarotra.neusoft.si.j2cplugin_geoori.test.TestActivity activity =
                Robolectric.buildActivity(com.quarotra.neusoft.si.j2cplugin_geoori.test.TestActivity.class).setup().get();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        TextView display = activity.findViewById(com.quarotra.neusoft.si.j2cplugin_geoori.R.id.tv_display);

        // Each click asks for one fix; the loop waits for a listener, sends a fix and waits for
        // its longitude to appear before the next click.
        for (double lng : new double[]{119.95, 119.97}) {
            activity.findViewById(com.quarotra.neusoft.si.j2cplugin_geoori.R.id.btn_getlocation).performClick();
            RegionSelectActivityTest.await(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLongitude(lng);
            fix.setLatitude(31.78);
            shadowOf(lm).simulateLocation(fix);
            RegionSelectActivityTest.await(() -> display.getText().toString().contains(String.valueOf(lng)));
        }
        // Each fix is appended as a line break pair followed by longitude and latitude, so two
        // fixes give two such segments in order.
        assertEquals("\n\r119.95,31.78\n\r119.97,31.78", display.getText().toString());
    }

    @Test
    public void ibeaconScreenScansAndListsBeacons() {
        com.quarotra.neusoft.si.j2cplugin_ibeaconbc.test.TestActivity noBle =
                Robolectric.buildActivity(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.test.TestActivity.class).setup().get();
        // Without the BLE feature, starting a scan only shows the toast; stopping afterwards must
        // not throw.
        noBle.findViewById(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.R.id.btn_startScan).performClick();
        assertEquals("设备不支持BLE低功耗蓝牙", ShadowToast.getTextOfLatestToast());
        noBle.findViewById(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.R.id.btn_stopScan).performClick();

        // The feature flag, an enabled adapter and location mode must all be in place before the
        // second screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        com.quarotra.neusoft.si.j2cplugin_ibeaconbc.test.TestActivity activity =
                Robolectric.buildActivity(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.test.TestActivity.class).setup().get();
        activity.findViewById(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.R.id.btn_startScan).performClick();
        TextView status = activity.findViewById(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.R.id.tv_display_scan);
        assertEquals("scan available", status.getText().toString());

        // The registered scan callback is called directly, so each line is added without waiting
        // on the looper.
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, beacon(1, 2));
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -70, beacon(1, 3));
        TextView result = activity.findViewById(com.quarotra.neusoft.si.j2cplugin_ibeaconbc.R.id.tv_display_scanResult);
        // One line per record, joined by \r\n; the two records differ in device address, minor and
        // rssi.
        String[] lines = result.getText().toString().split("\r\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("uuid:45F78EB1-5D26-4301-A667-D5B2CF0C6CB0,rssi:-60"));
        assertTrue(lines[1].contains("rssi:-70"));
    }

    /** A 62-byte scan record: flags, then Apple's iBeacon data for the test screen's UUID. */
    private static byte[] beacon(int major, int minor) {
        // Bytes 0 to 8 are the header, 9 to 24 the UUID, 25 to 28 major and minor, 29 a fixed
        // byte, and the rest stays zero.
        byte[] r = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        byte[] uuid = {0x45, (byte) 0xF7, (byte) 0x8E, (byte) 0xB1, 0x5D, 0x26, 0x43, 0x01,
                (byte) 0xA6, 0x67, (byte) 0xD5, (byte) 0xB2, (byte) 0xCF, 0x0C, 0x6C, (byte) 0xB0};
        // These 16 bytes are the UUID that the first result line must start with.
        System.arraycopy(uuid, 0, r, 9, 16);
        // Major and minor are written big-endian in two bytes each: major 1 gives 0x00 then 0x01,
        // minor 258 gives 0x01 then 0x02.
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) 0xC5;
        return r;
    }

    @Test
    public void polyvScreenOpensThePlayer() {
        com.quarotra.neusoft.si.j2cplugin_polyvsi.test.TestActivity activity =
                Robolectric.buildActivity(com.quarotra.neusoft.si.j2cplugin_polyvsi.test.TestActivity.class).setup().get();
        activity.findViewById(com.quarotra.neusoft.si.j2cplugin_polyvsi.R.id.btn_test).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolyvPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The test screen's button starts the player with a fixed vid and a start position of
        // 18000.
        assertEquals("9851d479502050e1f79c8abc8620a36f_9", player.getStringExtra("vid"));
        assertEquals(18000, player.getIntExtra("position", 0));
    }
}
