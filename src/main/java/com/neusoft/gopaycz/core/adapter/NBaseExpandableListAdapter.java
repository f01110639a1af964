/*
 * Base expandable-list adapter that pairs groups and children by index, so group i's children are
 * childList.get(i); subclasses provide the group and child views.
 */
package com.neusoft.gopaycz.core.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 二级列表适配器基类：groupList.get(i)的子项为childList.get(i)，子类只需实现两个视图方法。
 */
public abstract class NBaseExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

    private List<G> groupList;
    private List<List<C>> childList;

    public NBaseExpandableListAdapter(Context context, List<G> groupList, List<List<C>> childList) {
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list or a null entry for a group gives zero children; childList needs at
        // least as many entries as groupList, or get throws IndexOutOfBoundsException.
        return childList == null || childList.get(groupPosition) == null ? 0 : childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected and clicked.
        return true;
    }
}
