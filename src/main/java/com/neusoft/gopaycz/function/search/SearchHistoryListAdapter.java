/*
 * ListView adapter that shows each stored search keyword as one text row and reuses recycled row
 * views.
 */
package com.neusoft.gopaycz.function.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 历史搜索关键字列表
 */
public class SearchHistoryListAdapter extends BaseListAdapter<String> {

    public SearchHistoryListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row view is inflated only when none is recycled. Reused views only get their text
            // replaced, so every call must set the keyword. Inflating with a null parent ignores
            // the layout root's layout params.
            convertView = getmInflater().inflate(R.layout.view_search_history_item, null);
        }
        ((TextView) convertView.findViewById(R.id.textViewKeyword)).setText(getList().get(position));
        return convertView;
    }
}
