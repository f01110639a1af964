/*
 * Wraps ViewPager without adding behaviour, so paging at the first and last page is exactly what
 * ViewPager itself does.
 */
package com.neusoft.gopaycz.core.ui.view.autoscrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片浏览用的ViewPager。
 */
public class AutoScrollViewPager extends ViewPager {

    /** 滑到首尾页时不做处理 */
    public static final int SLIDE_BORDER_MODE_NONE = 0;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 只支持SLIDE_BORDER_MODE_NONE：首尾页照常停住 */
    public void setSlideBorderMode(int slideBorderMode) {
    }
}
