/*
 * Robolectric test that opens the home screen against a local BackendServer and drives the main
 * tab's scroll listener directly. It checks the alpha of the toolbar title's two stacked text
 * views at the top, halfway through and past the fade range. setUp marks consent as given so no
 * privacy dialog appears, and tearDown stops the server.
 */
package com.david.gradientuilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.base.ui.ObservableScrollView;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.home.fragments.MainFragment;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's title fades from its light to its dark text as the page scrolls; the bar icons keep their state. */
@RunWith(RobolectricTestRunner.class)
public class GradientViewsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void titleFadesWithScroll() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View main = null;
        // The last MainFragment found wins. If there is none, main stays null and the findViewById
        // calls below throw.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                main = f.getView();
            }
        }
        View decor = home.getWindow().getDecorView();
        // Lays the window out at a fixed 480 by 800 pixels so the slider and the toolbar have real
        // heights for the fade range.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View slider = main.findViewById(com.neusoft.gopaycz.R.id.slider);
        // Fires global layout on the slider so that any listener waiting for its height runs
        // before the test reads it.
        slider.getViewTreeObserver().dispatchOnGlobalLayout();
        ObservableScrollView scroll = main.findViewById(com.neusoft.gopaycz.R.id.swipe_target);
        // The listener field is private, so reflection fetches it and the test calls
        // onScrollChanged itself instead of scrolling the view.
        Field field = ObservableScrollView.class.getDeclaredField("scrollViewListener");
        field.setAccessible(true);
        ObservableScrollView.ScrollViewListener listener = (ObservableScrollView.ScrollViewListener) field.get(scroll);

        View toolbar = main.findViewById(com.neusoft.gopaycz.R.id.toolbar);
        GradientTextView title = toolbar.findViewById(com.neusoft.gopaycz.R.id.textViewTitle);
        View top = title.findViewById(R.id.top_textview);
        View bottom = title.findViewById(R.id.bottom_textview);
        listener.onScrollChanged(scroll, 0, 0, 0, 0);
        assertEquals(0f, top.getAlpha(), 0.01f);
        assertEquals(1f, bottom.getAlpha(), 0.01f);
        // Fade distance. For example, a slider of 400 and a toolbar of 100 give 250, so scrolling
        // 125 should put both views at alpha 0.5.
        int moveHeight = slider.getHeight() - toolbar.getHeight() - 50;
        assertTrue(moveHeight > 0);
        listener.onScrollChanged(scroll, 0, moveHeight / 2, 0, 0);
        // The wider tolerance allows for integer halving when moveHeight is odd.
        assertEquals(0.5f, top.getAlpha(), 0.02f);
        assertEquals(0.5f, bottom.getAlpha(), 0.02f);
        // Scrolling 100 past the range checks that the alphas are clamped at 1 and 0.
        listener.onScrollChanged(scroll, 0, moveHeight + 100, 0, 0);
        assertEquals(1f, top.getAlpha(), 0.01f);
        assertEquals(0f, bottom.getAlpha(), 0.01f);

        View scan = main.findViewById(com.neusoft.gopaycz.R.id.toolbarHomeScan);
        // After the full scroll, the scan icon still shows its bottom view fully and its top view
        // hidden.
        assertEquals(1f, scan.findViewById(R.id.bottom_icon_view).getAlpha(), 0.01f);
        assertEquals(0f, scan.findViewById(R.id.top_icon_view).getAlpha(), 0.01f);
    }
}
