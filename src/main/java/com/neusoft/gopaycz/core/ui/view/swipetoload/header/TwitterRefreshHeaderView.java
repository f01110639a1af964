/*
 * Shows a fixed pull-to-refresh label and, on each layout, hides the title view once its bottom
 * edge lies below the parent's top, showing it again when it does not.
 */
package com.neusoft.gopaycz.core.ui.view.swipetoload.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.neusoft.gopaycz.R;

/**
 * SwipeToLoadLayout的下拉刷新头部：显示“下拉刷新”提示。
 * 头部被拉出（底边露到容器内）时隐藏浮在内容上方的标题栏，收回后再显示。
 */
public class TwitterRefreshHeaderView extends FrameLayout {

    private View titleView;

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(R.string.pull_to_refresh_pull_label);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes effect from the next layout pass; with no title view set, layout does nothing extra.
     */
    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleView != null) {
            // INVISIBLE keeps the title's space, so hiding it does not shift surrounding views.
            titleView.setVisibility(bottom > 0 ? INVISIBLE : VISIBLE);
        }
    }
}
