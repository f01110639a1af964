/*
 * Backs a list widget with a list of strings, inflating one row per entry and showing each string
 * exactly as given.
 */
package com.neusoft.gopaycz.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gopaycz.R;

import java.util.List;

/**
 * 历史登录账号列表（显示掩码后的账号）
 */
public class AccHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public AccHistoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a non-null list when
        // they are called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates only when none exists. The text
        // is always reset for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_acc_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewAcc)).setText(list.get(position));
        return convertView;
    }
}
