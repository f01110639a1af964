/*
 * Lays a transparent, cursorless EditText over a row of six TextView cells, so the keyboard types
 * into the hidden field while each cell shows one character or a dot. Each text change refreshes
 * every cell through showCells and then notifies the listener; when the text reaches six
 * characters the listener also gets onInputFinish. The LengthFilter keeps the text at six
 * characters at most, and clearPassword empties the field, which goes through the same path.
 */
package com.neusoft.gopaycz.base.ui.gridpwdview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gopaycz.R;

/**
 * 6格密码（验证码）输入框：每格显示一位，默认显示为圆点。
 * 输入内容变化时回调onTextChanged，输满6位时再回调onInputFinish。
 */
public class GridPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private final EditText inputView;
    private boolean passwordVisible = false;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each cell gets width 0 and weight 1, so the six share the grid's width evenly.
        LinearLayout grid = new LinearLayout(context);
        grid.setBackgroundResource(R.drawable.si_grid_password_bg);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            cells[i].setTextSize(20);
            cells[i].setBackgroundResource(R.drawable.si_grid_password_bg);
            grid.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the grid, so it sits on top and receives taps and key input while its own
        // text stays invisible.
        inputView = new EditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setPasswordType(PasswordType.NUMBER);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after typing 123 the cells show three dots and three blanks, and the
                // listener gets "123" through onTextChanged only.
                String psw = s.toString();
                showCells(psw);
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // onInputFinish follows onTextChanged for the same change; deleting and
                    // retyping the sixth digit calls it again.
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
        addView(inputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showCells(String psw) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Cells past the end of the text are set to empty, which is how a deletion clears its
            // cell.
            String text = "";
            if (i < psw.length()) {
                text = passwordVisible ? String.valueOf(psw.charAt(i)) : "●";
            }
            cells[i].setText(text);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setPasswordType(PasswordType passwordType) {
        // Asks for a numeric keyboard with the password variation; whether the cells show digits
        // or dots depends only on passwordVisible, because the EditText's own text is transparent.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /** true：显示输入的字符；false：显示圆点 */
    public void setPasswordVisibility(boolean visible) {
        this.passwordVisible = visible;
        // Redraws the cells from the current text so the change shows at once, without waiting for
        // new input.
        showCells(inputView.getText().toString());
    }

    public void clearPassword() {
        // Goes through the TextWatcher, so every cell is cleared and the listener receives an
        // empty string.
        inputView.setText("");
    }
}
