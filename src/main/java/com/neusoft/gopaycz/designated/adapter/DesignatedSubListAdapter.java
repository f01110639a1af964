/*
 * Renders a list of ComMzPubHosEntity records as single-line rows showing each institution's name
 * in gray. getView inflates a row only when no recycled view is passed in, and keeps its TextView
 * in a ViewHolder attached as the tag. It then fills the row from the item at the given position.
 */
package com.neusoft.gopaycz.designated.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.designated.data.ComMzPubHosEntity;

import java.util.List;

/**
 * 指定子列表
 */
public class DesignatedSubListAdapter extends BaseListAdapter<ComMzPubHosEntity> {

    LayoutInflater inflater;

    public DesignatedSubListAdapter(Context mContext, List<ComMzPubHosEntity> list) {
        super(mContext, list);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.view_org_sublist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = ((TextView) view
                    .findViewById(R.id.subTextView));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The name and the color are set on every bind, and the color is the same for all rows, so
        // a recycled view needs no other reset.
        viewHolder.textView.setText(getList().get(position).getHosName());
        viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.gray));

        return view;
    }

    public static class ViewHolder {
        public TextView textView;
    }

}
