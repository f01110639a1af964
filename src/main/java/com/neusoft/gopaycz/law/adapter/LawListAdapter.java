/*
 * Binds a list of policy items to rows that show a title and a formatted publish date. Rows are
 * recycled through a tag-held ViewHolder, and tapping a row sends the whole item to the detail
 * screen.
 */
package com.neusoft.gopaycz.law.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.law.LawDetailActivity;
import com.neusoft.gopaycz.law.data.SiPoliciesDto;

import java.util.List;

/**
 * 政策法规列表，点击进入详情
 */
public class LawListAdapter extends BaseListAdapter<SiPoliciesDto> {
    private Context context;

    public LawListAdapter(Context context, List<SiPoliciesDto> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its holder stored as the tag only when there is no view to
        // recycle. A recycled view reuses the holder saved in its tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_law_list_item, null);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SiPoliciesDto item = getList().get(position);
        holder.textViewTitle.setText(item.getTitle());
        // A null publish date shows as an empty string, so a recycled row never keeps the previous
        // item's date.
        holder.textViewDate.setText(item.getPublishDate() == null ? "" : DateUtil.getStringByFormat(item.getPublishDate(), "yyyy年MM月dd日"));
        // The listener is replaced on every bind and captures the final item, so a recycled view
        // opens the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(context, LawDetailActivity.class);
                // The item goes to the detail screen under the "SiPoliciesDto" key, which relies
                // on the class being Serializable.
                intent.putExtra("SiPoliciesDto", item);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView textViewTitle;
        TextView textViewDate;
    }
}
