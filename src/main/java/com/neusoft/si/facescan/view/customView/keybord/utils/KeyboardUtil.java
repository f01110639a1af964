/*
 * Binds an on-screen keyboard loaded from XML to one EditText. Key presses become edits at the
 * cursor, and showKeyboard and hideKeyboard toggle the keyboard view's visibility. The view passed
 * in must contain a KeyboardView with id keyboard_view, or the constructor dereferences null.
 */
package com.neusoft.si.facescan.view.customView.keybord.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.neusoft.si.facescan.R;

/**
 * 身份证号输入用的自定义数字键盘（0-9、X、删除），键盘视图为布局中的 keyboard_view
 */
public class KeyboardUtil {

    private final KeyboardView keyboardView;
    private final EditText editText;

    public KeyboardUtil(View view, Context context, EditText editText) {
        this.editText = editText;
        keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.module_login_keyboard_idcard));
        // Turns off key-preview popups, so a press shows no enlarged key bubble.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = KeyboardUtil.this.editText.getText();
                // getSelectionStart returns -1 when the field has no cursor; clamping to 0 puts
                // the edit at the start instead of failing.
                int start = Math.max(KeyboardUtil.this.editText.getSelectionStart(), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // At position 0 there is nothing before the cursor, so delete does nothing.
                    if (start > 0) {
                        // Removes the one character just before the cursor; for example, "12X"
                        // with the cursor at 3 becomes "12".
                        editable.delete(start - 1, start);
                    }
                } else {
                    // Uses the key code itself as the character, so the keyboard XML must give
                    // codes equal to the characters, such as 88 for X. The text goes in at the
                    // selection start and does not replace a selected range.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public int getKeyboardStatus() {
        // Returns View.VISIBLE or View.GONE after the show or hide calls, so callers can decide
        // which one to call next.
        return keyboardView.getVisibility();
    }
}
