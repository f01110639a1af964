/*
 * Checks that SiActionBar.getTitleAndBackActionBar fills the support action bar's custom view with
 * a title and a back image that runs the given listener. TitledActivity is the minimal host: its
 * onCreate sets a plain TextView as content and calls the init hooks in the order view, data,
 * event. The bar is set up in initData.
 */
package com.neusoft.gopaycz.function.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen of the app (theme without action bar) gets its title bar from SiActionBar; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class SiActionBarTest {

    /**
     * A static nested class, so it has the no-argument constructor that Robolectric needs to
     * instantiate it.
     */
    public static class TitledActivity extends SiActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
            initView();
            initData();
            initEvent();
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
            // The back listener calls onBackPressed, which finishes this activity; the test checks
            // that through isFinishing.
            SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), v -> onBackPressed(), "政策法规");
        }

        @Override
        protected void initEvent() {
        }
    }

    @Test
    public void titleIsShownAndBackFinishesTheScreen() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        View bar = activity.getSupportActionBar().getCustomView();
        // isShown is false if the view or any ancestor is hidden or detached, so this confirms the
        // custom bar is really on screen.
        assertTrue(bar.isShown());
        assertEquals("政策法规", ((TextView) bar.findViewById(R.id.textViewTitle)).getText().toString());
        bar.findViewById(R.id.imageViewBack).performClick();
        // The click reaches onBackPressed only through the listener handed over in initData.
        assertTrue(activity.isFinishing());
    }
}
