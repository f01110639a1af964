/*
 * Adds group headers to a ListAdapter: neighbouring positions with equal getHeaderId form one
 * group, and getHeaderView builds that group's header.
 */
package com.neusoft.gopaycz.base.ui.stickyheadergridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组标题的网格适配器：相邻且getHeaderId相同的项归为一组，组前显示getHeaderView。
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    /**
     * Called with the first position of a group; the grid passes a null convertView.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
