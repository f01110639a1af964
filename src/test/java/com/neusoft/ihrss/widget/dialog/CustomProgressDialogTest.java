/*
 * Shows the dialog on a bare activity and idles the main looper before looking up its message
 * view. setLoadingMsg replaces the text, and an empty message falls back to the default. A back
 * press leaves the dialog showing, and its window has no dim.
 */
package com.neusoft.ihrss.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.neusoft.ihrss.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The loading dialog of the face-scan screens inflates its pinned layout and shows its message. */
@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTest {

    @Test
    public void showsMessageOrDefaultAndCannotBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressDialog dialog = new CustomProgressDialog(activity);
        dialog.show();
        // Lets pending main-looper work from show run before the message view is looked up.
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) dialog.findViewById(R.id.loading_tv);
        dialog.setLoadingMsg("正在识别");
        assertEquals("正在识别", text.getText().toString());
        dialog.setLoadingMsg("");
        assertEquals("请稍候...", text.getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // A dim amount of zero or less means the screen behind the dialog is not darkened.
        assertFalse(dialog.getWindow().getAttributes().dimAmount > 0f);
    }
}
