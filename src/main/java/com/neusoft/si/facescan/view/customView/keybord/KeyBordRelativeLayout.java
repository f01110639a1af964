/*
 * Swaps the layout background on height changes: shrinking, as when the soft keyboard resizes the
 * window, sets solid white, and growing restores the drawable.
 */
package com.neusoft.si.facescan.view.customView.keybord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.neusoft.si.facescan.R;

/**
 * 功能描述：高度变小（键盘弹出）时背景改为白色，高度变大（键盘收起）时恢复背景图
 */
public class KeyBordRelativeLayout extends RelativeLayout {

    public KeyBordRelativeLayout(Context context) {
        super(context);
    }

    public KeyBordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Equal heights change nothing. On the first layout oldh is 0, so any positive height sets
        // the drawable background.
        if (h < oldh) {
            setBackgroundColor(0xffffffff);
        }
        if (h > oldh) {
            setBackgroundResource(R.drawable.module_login_background);
        }
    }
}
