/*
 * Drives the face-scan login screen's id field. The module's KeyboardView opens on touch and types
 * into FSCustomEditText, which inserts dashes after the first 6 and the next 8 digits; the login
 * button is disabled at 17 characters and enabled at 18. A touch on the right-hand clear icon
 * empties the field. The test then checks KeyBordRelativeLayout's background after a run of
 * heights and that CustomPD shows and hides. Each test registers the same storage and face-scan
 * configs as FSLoginActivityTest before building the activity.
 */
package com.neusoft.si.facescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.view.activity.FSLoginActivity;
import com.neusoft.si.facescan.view.customView.edittext.FSCustomEditText;
import com.neusoft.si.facescan.view.customView.keybord.KeyBordRelativeLayout;
import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.view.ui.dialog.CustomPD;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The id field formats, clears on its icon and takes the id keyboard; the layout and loading dialog follow. */
@RunWith(RobolectricTestRunner.class)
public class FaceInputsTest {

    /** A key press on the keyboard, as KeyboardView reports it to its listener. */
    static void key(KeyboardView keyboard, int code) throws Exception {
        // KeyboardView has no public getter for its listener, so it is read by reflection. onKey
        // with a null array of key codes stands for one press.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(code, null);
    }

    @Test
    public void idFieldKeyboardLayoutAndLoading() throws Exception {
        StorageConfigProxy.getInstance().setRunConfig(new StorageRunConfig().put("facescan", FSLoginActivityTest.User.class));
        FaceScanConfigProxy.getInstance().setRunConfig(FSLoginActivityTest.config());
        FSLoginActivity login = Robolectric.buildActivity(FSLoginActivity.class).setup().get();
        FSCustomEditText id = login.findViewById(R.id.editTextIdCard);
        View button = login.findViewById(R.id.btnLogin);

        // the custom keyboard opens on touch and types into the field
        KeyboardView keyboard = login.findViewById(R.id.keyboard_view);
        // A single ACTION_DOWN on the field is enough to show the keyboard.
        id.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Each char is widened to its Unicode value, so '3' arrives as key code 51.
        for (char c : "32040219800101123".toCharArray()) {
            key(keyboard, c);
        }
        assertFalse(button.isEnabled());
        key(keyboard, 'X');
        // The dashes fall after 6 and 14 digits: "320402", "19800101", "123X".
        assertEquals("320402-19800101-123X", id.getText().toString());
        // Returns the raw characters without the dashes, upper-cased.
        assertEquals("32040219800101123X", id.getTextWithoutTypeAndUpperCase());
        assertTrue(button.isEnabled());
        // -5 is Keyboard.KEYCODE_DELETE; it removes the X, and the dashes stay where they were.
        key(keyboard, -5);
        assertEquals("320402-19800101-123", id.getText().toString());

        // a tap on the clear icon at the right end empties the field
        id.requestFocus();
        // A 400-pixel-wide layout puts the clear icon at the right edge, and the touch at x 395, y
        // 24 falls on it.
        id.layout(0, 0, 400, 48);
        id.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 395, 24, 0));
        assertEquals("", id.getText().toString());
        // Index 2 is the right-hand drawable; once the field is empty the icon is removed.
        assertEquals(null, id.getCompoundDrawables()[2]);

        // a keyboard that shrinks the screen turns the background white
        KeyBordRelativeLayout root = (KeyBordRelativeLayout) login.findViewById(R.id.rlayout_root_normal).getParent();
        // Layouts at heights 400, 800 and then 500 end on a shrink from 800 to 500, which is the
        // case that turns the background white, 0xffffffff.
        root.layout(0, 0, 480, 400);
        root.layout(0, 0, 480, 800);
        root.layout(0, 0, 480, 500);
        assertEquals(0xffffffff, ((ColorDrawable) root.getBackground()).getColor());

        CustomPD pd = new CustomPD(login);
        pd.show();
        assertTrue(pd.isShowing());
        pd.dismiss();
        assertFalse(pd.isShowing());
    }

    @Test
    public void idFieldTakesARangeDeletedInTheMiddle() {
        StorageConfigProxy.getInstance().setRunConfig(new StorageRunConfig().put("facescan", FSLoginActivityTest.User.class));
        FaceScanConfigProxy.getInstance().setRunConfig(FSLoginActivityTest.config());
        FSLoginActivity login = Robolectric.buildActivity(FSLoginActivity.class).setup().get();
        FSCustomEditText id = login.findViewById(R.id.editTextIdCard);
        // The formatter turns 18 digits into "320402-19800101-1234".
        id.setText("320402198001011234");
        assertEquals("320402-19800101-1234", id.getText().toString());
        // Deleting indices 2 to 8 removes "0402-19" across the first dash. The field regroups the
        // rest, and the cursor is left at index 2.
        id.getText().delete(2, 9);
        assertEquals("328001-011234", id.getText().toString());
        assertEquals(2, id.getSelectionStart());
    }
}
