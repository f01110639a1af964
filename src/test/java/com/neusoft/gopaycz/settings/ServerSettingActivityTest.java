/*
 * Checks the server settings screen against a stub backend that the app is pointed at in setup, so
 * every expected URL is the stub's base URL plus a fixed suffix. The first test types into the
 * edit fields, clicks the matching save buttons, reads the stored URLs back through HttpHelper and
 * then resets them. The second grants the camera permission, answers the scanner request with a
 * page URL, and checks the web-view intent built from it.
 */
package com.neusoft.gopaycz.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaycz.orderscan.ScannerActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Server settings show the HttpHelper URLs, save edits, restore them, and open a scanned test page. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // All expected values in both tests are built from server.baseUrl(), which only matches
        // because the app is pointed at this server here.
        server.pointApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsSavesAndResetsUrls() {
        ServerSettingActivity activity = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        TextView core = activity.findViewById(R.id.textViewServerCore);
        assertEquals(server.baseUrl() + "/base", core.getText().toString());

        AutoCompleteTextView coreEdit = activity.findViewById(R.id.autoCompleteTextViewCore);
        // A whitespace-only entry is saved and the stored core URL stays the default, so blank
        // input does not replace it.
        coreEdit.setText("   ");
        activity.findViewById(R.id.buttonServerCore).performClick();
        assertEquals(server.baseUrl() + "/base", HttpHelper.loadBaseHttpUrl(activity));

        coreEdit.setText(server.baseUrl() + "/base2");
        activity.findViewById(R.id.buttonServerCore).performClick();
        AutoCompleteTextView cmclEdit = activity.findViewById(R.id.autoCompleteTextViewCmcl);
        cmclEdit.setText(server.baseUrl() + "/cmcl2");
        activity.findViewById(R.id.buttonServerCmcl).performClick();
        // The toast is read after both saves, so only the message of the last save is checked.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(server.baseUrl() + "/base2", HttpHelper.loadBaseHttpUrl(activity));
        assertEquals(server.baseUrl() + "/cmcl2", ((TextView) activity.findViewById(R.id.textViewServerCmcl)).getText().toString());

        // Reset brings back both defaults, including the cmcl URL that was changed above.
        activity.findViewById(R.id.buttonReset).performClick();
        assertEquals(server.baseUrl() + "/base", HttpHelper.loadBaseHttpUrl(activity));
        assertEquals(server.baseUrl() + "/cmcl", HttpHelper.loadCmclHttpUrl(activity));
    }

    @Test
    public void scannedUrlOpensTheTestPage() {
        // The permission is granted before the screen is built, so the scan click is expected to
        // start the scanner for a result at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ServerSettingActivity activity = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        activity.findViewById(R.id.buttonDoor2).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        String page = server.baseUrl() + BackendServer.CMCL + "/h5/bridge.html";
        // The scanned page comes back as the scanner's result under the value extra; the screen is
        // expected to turn it into a web view start.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("value", page));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("INTENT_PARAM_URL"));
        // The title is a fixed string, not taken from the page.
        assertEquals("人社测试scan", web.getStringExtra("INTENT_PARAM_TITLE"));
    }
}
