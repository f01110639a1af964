/*
 * A ListView whose height covers every row, for use inside a ScrollView.
 */
package com.neusoft.gopaycz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView：按全部行的高度展开，不自己滚动。
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure all its rows; the shift keeps
        // the value inside MeasureSpec's size bits, which cannot hold Integer.MAX_VALUE.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
