/*
 * Exercises the four tab fragments of HomeActivity with a server running and consent recorded;
 * only the mine test logs in, partway through. tab() finds a tab's fragment by class among those
 * the activity's fragment manager already holds. The main-tab test waits for each asynchronous
 * load and then follows an insurance entry and the news list's paging. The service-tab test taps
 * each drawn grid cell and checks that the tap starts the same intent that executeFunc starts for
 * that entry. The mine test checks the profile tab logged out, then logged in.
 */
package com.neusoft.gopaycz.home;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.xueer.newjiangsuprosdk.JSWebViewActivity;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.account.AccountSettingActivity;
import com.neusoft.gopaycz.home.data.MainEntryModel;
import com.neusoft.gopaycz.home.fragments.InteractFragment;
import com.neusoft.gopaycz.home.fragments.MainFragment;
import com.neusoft.gopaycz.home.fragments.MineFragment;
import com.neusoft.gopaycz.home.fragments.ServiceFragment;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaycz.settings.SettingsActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 2-4: the main, service, interact and mine tabs on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private BackendServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cast is unchecked but is reached only after isInstance has matched the class.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(Class<T> cls) {
        // Only fragments already created are searched, and a tab that was never created fails with
        // AssertionError rather than returning null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(cls + " not created");
    }

    @Test
    public void mainTabShowsBannersEntriesNewsAndNotice() {
        View main = tab(MainFragment.class).getView();
        ViewPager ins = main.findViewById(R.id.viewPagerIns);
        // Each wait covers a separate asynchronous load, and all of them must finish before the
        // assertions below read the loaded lists.
        waitUntil(() -> main.findViewById(R.id.imageViewBannerBg).getVisibility() == View.GONE);
        waitUntil(() -> home.getDiyEntryList().size() == 7);
        waitUntil(() -> main.findViewById(R.id.layoutReadme).getVisibility() == View.VISIBLE);
        waitUntil(() -> ins.getChildCount() > 0);
        waitUntil(() -> main.findViewById(R.id.layoutNews).getVisibility() == View.VISIBLE);
        assertEquals("社保查询", home.getDiyEntryList().get(0).getTitle());
        assertEquals("常州市2027年度城乡居民医保开始缴费", home.getNewsList().get(0).getTitle());
        assertTrue(((TextView) main.findViewById(R.id.textViewReadme)).getText().toString().contains("系统维护"));

        // Page 0 of the insurance pager is a GridView; its first cell is built from the adapter
        // and clicked without any layout.
        GridView insGrid = (GridView) ins.getChildAt(0);
        insGrid.getAdapter().getView(0, null, insGrid).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(AppSiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("INTENT_PARAM_URL").endsWith("/cmcl/newAPP/view/jiuye_dl/view/menu_rc.html"));

        main.findViewById(R.id.layoutNews).performClick();
        assertEquals(SiNewsActivity.class, nextStarted(home));
        // The click only recorded the start, so the news screen is built separately.
        SiNewsActivity news = Robolectric.buildActivity(SiNewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.swipe_target);
        // The first page holds ten items, loading more adds two for twelve, and refreshing reloads
        // back to the ten of the first page.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        ((SwipeToLoadLayout) news.findViewById(R.id.msgSwipeLoadView)).setLoadingMore(true);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        ((SwipeToLoadLayout) news.findViewById(R.id.msgSwipeLoadView)).setRefreshing(true);
        waitUntil(() -> list.getAdapter().getCount() == 10);
    }

    /** A tap where each entry is drawn runs that entry: headers and part-filled rows keep their height. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void serviceTabListsAllEntriesUnderDomainsAndRunsThem() {
        ((ViewPager) home.findViewById(R.id.viewPagerHome)).setCurrentItem(1);
        // The service tab is page 1 of the home pager.
        GridView grid = tab(ServiceFragment.class).getView().findViewById(R.id.gridViewSH);
        // Nineteen non-null items make up the fully loaded list of entries.
        waitUntil(() -> entries(grid).size() == 19);
        // Idling lets layout finish, because the cell bounds used for the taps below come from
        // layout.
        StartTestSupport.idle(100);
        java.util.Set<Long> headers = new java.util.HashSet<>();
        for (Object item : entries(grid)) {
            MainEntryModel entry = (MainEntryModel) item;
            // Entries carry the id of the domain header they sit under, and the test expects three
            // distinct ids.
            headers.add(entry.getHeaderId());
            View cell = cellShowing(grid, entry.getTitle());
            // The cell's centre is tapped through the grid's own touch handling, so the test also
            // checks that the grid maps the drawn position back to the right entry.
            tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
            Intent byTap = shadowOf(home).getNextStartedActivity();
            home.executeFunc(entry.getEventType(), entry.getEventContent(), entry.getTitle());
            Intent direct = shadowOf(home).getNextStartedActivity();
            // The two intents are compared as URI strings, with the title as the failure message;
            // if neither call starts anything, both sides are null and still match.
            assertEquals(entry.getTitle(), direct == null ? null : direct.toUri(0), byTap == null ? null : byTap.toUri(0));
        }
        assertEquals(3, headers.size());
    }

    /**
     * Returns the first visible drawn child whose texts include the title; hidden children are
     * skipped, and an entry that is not drawn fails the test.
     */
    private static View cellShowing(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && StartTestSupport.texts(cell).contains(title)) {
                return cell;
            }
        }
        throw new AssertionError(title + " not drawn");
    }

    /**
     * Sends a down and then an up 50 ms later at the same point, which the grid treats as a tap,
     * and then idles so the click callback runs.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartTestSupport.idle(100);
    }

    /**
     * Copies the adapter's non-null items in order; with no adapter the loop condition fails at
     * once and the list is empty.
     */
    private static java.util.List<Object> entries(GridView grid) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) != null) {
                out.add(grid.getAdapter().getItem(i));
            }
        }
        return out;
    }

    @Test
    public void interactAndMineTabs() {
        InteractFragment interact = tab(InteractFragment.class);
        // A Robolectric WebView loads nothing, but its shadow records the last URL it was given,
        // which is what this waits for.
        waitUntil(() -> shadowOf((android.webkit.WebView) interact.getView().findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((android.webkit.WebView) interact.getView().findViewById(R.id.webView))
                .getLastLoadedUrl().endsWith("/cmcl/newAPP/view/hudong/view/hudong.html"));

        View mine = tab(MineFragment.class).getView();
        // While logged out, the profile tab shows the login button and a login prompt in the name
        // field.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals("立即登录", ((TextView) mine.findViewById(R.id.textViewName)).getText().toString());
        mine.findViewById(R.id.buttonLogin).performClick();
        assertEquals(JSWebViewActivity.class, nextStarted(home));
        // The login intent is popped so that the register check reads its own start.
        shadowOf(home).getNextStartedActivity();
        mine.findViewById(R.id.buttonRegister).performClick();
        assertEquals(JSWebViewActivity.class, nextStarted(home));
        shadowOf(home).getNextStartedActivity();

        mine.findViewById(R.id.layoutTel).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12333", dial.getDataString());
        mine.findViewById(R.id.layoutSettings).performClick();
        assertEquals(SettingsActivity.class, nextStarted(home));
        shadowOf(home).getNextStartedActivity();

        StartTestSupport.login();
        // After login the tab is told to re-read the session through setData, which hides the
        // login button and fills the nickname.
        tab(MineFragment.class).setData();
        assertEquals(View.GONE, mine.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals("张伟", ((TextView) mine.findViewById(R.id.textViewNickName)).getText().toString());
        mine.findViewById(R.id.textViewAccLabel).performClick();
        assertEquals(AccountSettingActivity.class, nextStarted(home));
        // The account screen is built separately because the click only recorded its start.
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("张伟", ((TextView) settings.findViewById(R.id.textViewName)).getText().toString());
    }
}
