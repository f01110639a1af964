/*
 * Uses a ListView as the pullable child: the header label lives inside the list as its first
 * header row, and the list's scroll position decides when a pull may start.
 */
package com.neusoft.gopaycz.core.ui.view.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView。列表本身由getRefreshableView()取得。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** 下拉提示条作为列表的头部视图（不可点击），所以条目的position从1开始 */
    @Override
    protected void addHeaderLabel(View label) {
        // Called from the base constructor after the list is created; the label is wrapped in a
        // frame and added as a non-selectable header row.
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(label);
        getRefreshableView().addHeaderView(frame, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list counts as at the top; otherwise row 0 must be visible with its top edge
        // not above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        // getCount includes the header row, so 10 items give 11 and the last visible position must
        // be 10, with that row's bottom inside the bottom padding.
        return count == 0
                || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
