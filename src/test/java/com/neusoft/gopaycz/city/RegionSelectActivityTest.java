/*
 * Checks the city chooser against a local backend. With a city already saved, the screen shows it
 * and loads the backend's two-city list. A tap on the second row saves that city's code and name
 * and closes the screen with RESULT_OK. The static await helper here is also used by other tests
 * to poll a condition while running the main looper.
 */
package com.neusoft.gopaycz.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Choosing the city: the backend's city list shows, a tap saves the city and returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend is started directly here rather than through StartTestSupport, and pointApp
        // is given the application before any activity is built.
        server = new BackendServer().start();
        server.pointApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tapSavesTheChosenCity() {
        Context context = RuntimeEnvironment.getApplication();
        AreaEntity current = new AreaEntity();
        current.setCode("320400");
        current.setName("常州市");
        // The current city is saved before the activity starts, so the header can show it.
        CityUtils.saveCity(context, current);

        Activity activity = Robolectric.buildActivity(RegionSelectActivity.class).setup().get();
        assertEquals("常州市", ((TextView) activity.findViewById(R.id.edrugstore_textview_03)).getText().toString());
        ListView list = activity.findViewById(R.id.listview);
        // The list comes from the backend asynchronously, so the test waits for both rows before
        // tapping.
        await(() -> list.getAdapter().getCount() == 2);

        // Position 1 is the second row, and its city replaces the saved one.
        list.performItemClick(null, 1, 1);
        assertEquals("320200", CityUtils.getCityId(context));
        assertEquals("无锡市", CityUtils.getCityName(context));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Each round idles the main looper and sleeps 10 ms, for up to 500 rounds, about five seconds.
     * The final assertTrue fails the test if the condition never held. An interrupt is rethrown
     * unchecked, so callers need no throws clause.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
