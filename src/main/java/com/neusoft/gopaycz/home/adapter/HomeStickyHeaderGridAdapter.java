/*
 * Feeds a sticky-header grid of service entries. getView draws each entry's icon and title and
 * sends a tap to the host activity. getHeaderId gives each position a group key, and getHeaderView
 * labels the group with that entry's domain text. Cells reuse their views through a tagged
 * ViewHolder, so id lookups happen only when a cell is first inflated.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.ui.stickyheadergridview.StickyGridHeadersSimpleAdapter;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.home.data.MainEntryModel;

import java.util.List;

/**
 * 全部服务：按领域（header id）分组的入口网格。点击时context须为HomeActivity。
 */
public class HomeStickyHeaderGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<MainEntryModel> hasHeaderIdList;
    private LayoutInflater inflater;
    private Context context;

    public HomeStickyHeaderGridAdapter(Context context, List<MainEntryModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasHeaderIdList = list;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_home_menu_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            // Storing the holder as the tag lets recycled cells skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MainEntryModel item = hasHeaderIdList.get(position);
        holder.imageViewIcon.setImageResource(item.getIconResId());
        holder.textViewTitle.setText(item.getTitle());
        // A new listener is set on each bind and captures this position's entry, so a recycled
        // cell never runs the action of the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket the handler for the click instrumentation; the
                // action between them gets the entry's event type, event content and title.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_diy_total_list_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewHeader)).setText(hasHeaderIdList.get(position).getDomains());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive entries with the same header id form one group under one header; the id
        // comes straight from the entry.
        return hasHeaderIdList.get(position).getHeaderId();
    }

    private static class ViewHolder {
        private ImageView imageViewIcon;
        private TextView textViewTitle;
    }
}
