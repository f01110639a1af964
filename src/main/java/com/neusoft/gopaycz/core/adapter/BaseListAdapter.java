/*
 * Base ListView adapter that holds a typed list and a LayoutInflater; subclasses supply getView.
 * The list is held by reference, so changes made through getList appear after
 * notifyDataSetChanged.
 */
package com.neusoft.gopaycz.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现getView。
 * getList()返回构造时传入的同一个列表，调用方修改后notifyDataSetChanged即可刷新。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<T> list;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list set through setList reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here; the list only asks for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Replaces the reference without notifying; the caller must call notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list = list;
    }
}
