/*
 * Backs a plain list view with news entries, one row per entry showing its title and its creation
 * time text as given. The adapter holds the caller's list, not a copy, so changes to that list
 * appear once the adapter is notified.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.home.data.ComEbDynamicEntity;

import java.util.List;

/**
 * 医保资讯列表：标题和发布日期。
 */
public class HomeNewsListAdapter extends BaseAdapter {

    private List<ComEbDynamicEntity> newsList;
    private LayoutInflater inflater;

    public HomeNewsListAdapter(Context context, List<ComEbDynamicEntity> newsList) {
        this.inflater = LayoutInflater.from(context);
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no view to reuse; a recycled row keeps its
            // layout and only gets new text below.
            convertView = inflater.inflate(R.layout.view_home_news_list_item, parent, false);
        }
        ComEbDynamicEntity news = newsList.get(position);
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(news.getTitle());
        ((TextView) convertView.findViewById(R.id.textViewTime)).setText(news.getCreateTime());
        return convertView;
    }
}
