/*
 * Covers app launch under Robolectric against a local backend. The first start shows the privacy
 * dialog, and the app then writes a theme preference, pages through the welcome guide and jumps
 * home. The theme() helper reads that preference, and the tests poll it to know that startup has
 * got past consent. idle() then advances the clock so the delayed navigation fires before
 * nextStarted reports which activity was started. Cancelling the dialog must leave no consent
 * flag, no theme and no started activity. consented() prepares the later-launch case, and the last
 * test checks that the bundled splash bitmap survives the launch screen's destruction.
 */
package com.neusoft.gopaycz.init;

import static com.neusoft.gopaycz.StartTestSupport.idle;
import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.ui.PrivacyPolicyDialog;
import com.neusoft.gopaycz.base.utils.Crc32Util;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: privacy consent, SDK start, theme, guide pages and the jump home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer server;
    /**
     * One application context, shared by every preference read in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String theme() {
        // The preference key is the Crc32 of the name, not the name itself. The result is null
        // when the theme was never written, which the cancel test relies on.
        return AppGlobalHelper.getSharePrefStr(app, Crc32Util.Crc32("pref_theme_config"));
    }

    @Test
    public void firstLaunchConsentThenGuidePagesThenHome() {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());

        dialog.findViewById(R.id.buttonOk).performClick();
        // Tapping OK stores 1 under the consent flag; the cancel test expects 0 instead.
        assertEquals(1, AppGlobalHelper.getSharePrefInt(app, "PRIVACY_POLICY_FLAG"));
        waitUntil(() -> "0".equals(theme()));
        // The jump to the welcome screen is delayed, so the clock is pushed forward before the
        // check. A consented second launch needs 4100 instead, before home is started.
        idle(1600);
        assertEquals(WelcomeActivity.class, nextStarted(initial));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        Button enter = welcome.findViewById(R.id.buttonWel);
        // The guide has three pages, and the enter button stays invisible until the last page
        // (index 2) is current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(HomeActivity.class, nextStarted(welcome));
    }

    @Test
    public void cancelClosesTheAppWithoutStarting() {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        idle(2000);
        assertTrue(initial.isFinishing());
        assertEquals(0, AppGlobalHelper.getSharePrefInt(app, "PRIVACY_POLICY_FLAG"));
        // No theme is written after a cancel, so startup stopped at the dialog.
        assertNull(theme());
        assertNull(nextStarted(initial));
    }

    @Test
    public void secondLaunchSkipsTheDialogAndGoesHome() {
        StartTestSupport.consented();
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // With consent already stored, no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        waitUntil(() -> "0".equals(theme()));
        idle(4100);
        assertEquals(HomeActivity.class, nextStarted(initial));
    }

    @Test
    public void theBundledSplashImageOutlivesTheScreen() {
        StartTestSupport.consented();
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        CityUtils.saveCity(app, city);
        // The base URL points at port 1 on loopback rather than the local backend, so nothing is
        // fetched from it and the screen keeps the bundled splash image.
        HttpHelper.saveBaseHttpUrl(app, "http://127.0.0.1:1/base");
        ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class).setup();
        ImageView flash = controller.get().findViewById(R.id.imageViewFlash);
        waitUntil(() -> flash.getVisibility() == View.VISIBLE);
        // The screen is destroyed first, and then the same resource is loaded again from the app.
        // app.getDrawable can hand back a bitmap shared with the destroyed screen, so it must not
        // have been recycled on destroy.
        controller.pause().stop().destroy();
        assertFalse(((BitmapDrawable) app.getDrawable(R.drawable.initial_activity_bg_default)).getBitmap().isRecycled());
    }
}
