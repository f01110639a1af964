/*
 * Tests the message receive switch against a local BackendServer. The first screen waits for the
 * switch to show the server's setting as on, turns it off and polls until the server holds "0". It
 * is then destroyed, and a second screen turns the switch on and polls until the server holds "1".
 */
package com.neusoft.gopaycz.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.RegionSelectActivityTest;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The receive switch shows the backend's setting and sends 1 or 0 when the user turns it. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiveActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        server.pointApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchSavesAndReflectsTheSetting() {
        ActivityController<MessageReceiveActivity> first = Robolectric.buildActivity(MessageReceiveActivity.class).setup();
        SwitchCompat receive = first.get().findViewById(R.id.switchReceive);
        // The switch starts unchecked and turns on only once the server's setting has loaded, so
        // the wait also shows that loading happened.
        RegionSelectActivityTest.await(receive::isChecked);

        // Changing the switch sends the new value; the test then polls the server until it stores
        // "0".
        receive.setChecked(false);
        RegionSelectActivityTest.await(() -> "0".equals(get("/base/message/v1.0/receive.action")));
        assertFalse(receive.isChecked());
        // The first screen is taken through to destroy before the second is built.
        first.pause().stop().destroy();

        SwitchCompat again = Robolectric.buildActivity(MessageReceiveActivity.class).setup().get().findViewById(R.id.switchReceive);
        again.setChecked(true);
        RegionSelectActivityTest.await(() -> "1".equals(get("/base/message/v1.0/receive.action")));
        assertTrue(again.isChecked());
    }

    /**
     * Asks the server for the stored value with a POST and returns the body as UTF-8 text; the
     * IOException is wrapped unchecked so the method can be called inside the await lambdas.
     */
    private String get(String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
