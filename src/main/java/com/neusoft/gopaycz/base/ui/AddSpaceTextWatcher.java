/*
 * Rewrites an EditText's text after every change by removing all spaces and putting one before
 * every fourth character, then moves the cursor to the end. The constructor replaces the field's
 * input filters with a LengthFilter that counts the spaces too, and registers itself, so no other
 * setup call is needed; getTextNotSpace reads the value back without spaces.
 */
package com.neusoft.gopaycz.base.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时自动分组加空格的监听，例如银行卡号每4位一个空格：6222 0212 3456 7890。
 * 构造时即挂到输入框上，maxLength为含空格的最大长度。
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        /** 银行卡号：每4位一组 */
        bankCardNumberType
    }

    private EditText editText;
    private SpaceType spaceType = SpaceType.bankCardNumberType;
    /**
     * Set while afterTextChanged replaces the text itself; replace() fires this watcher again, and
     * the flag makes that nested call return at once instead of reformatting again.
     */
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    /** 去掉空格后的内容 */
    public String getTextNotSpace() {
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        // Example: typing a ninth digit after "6222 0212" gives "6222 02123", digits "622202123",
        // and the loop rebuilds "6222 0212 3".
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        // Text that is already grouped correctly is left alone, so no replace and no cursor move
        // happen.
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            // After any reformat the cursor goes to the end, including after an edit in the middle
            // of the text.
            editText.setSelection(editText.getText().length());
        }
    }
}
