/*
 * ListView adapter that renders each message category with its name, latest title, latest date and
 * an unread badge. Tapping a row opens MessageCategoryDetailActivity with the tapped entity as a
 * Serializable extra. Rows are recycled through a ViewHolder stored in the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.neusoft.gopaycz.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.message.MessageCategoryDetailActivity;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;

import java.util.List;

/**
 * 消息分类列表，点击进入该分类的消息
 */
public class MessageCategoryListAdapter extends BaseListAdapter<MessageCategoryEntity> {
    /**
     * Kept here so the click handler can build the Intent and start the activity.
     */
    private Context context;

    public MessageCategoryListAdapter(Context context, List<MessageCategoryEntity> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh one is inflated with a
        // null parent and its holder is cached with setTag.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_message_category_item, null);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.textViewCount = (TextView) convertView.findViewById(R.id.textViewCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageCategoryEntity item = getList().get(position);
        holder.textViewName.setText(item.getCategoryName());
        holder.textViewTitle.setText(item.getLastTitle());
        // A null date gives empty text rather than leaving the recycled row's old date; otherwise
        // the date is formatted with DateUtil.dateFormatYMD.
        holder.textViewDate.setText(item.getLastDate() == null ? "" : DateUtil.getStringByFormat(item.getLastDate(), DateUtil.dateFormatYMD));
        // A null unread count is treated as 0. For example, null or 0 hides the badge, while 3
        // shows it with the text "3".
        int count = item.getUnreadCount() == null ? 0 : item.getUnreadCount();
        holder.textViewCount.setText(String.valueOf(count));
        holder.textViewCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind so that a recycled row opens the item it now
        // shows; item is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(context, MessageCategoryDetailActivity.class);
                intent.putExtra("MessageCategoryEntity", item);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView textViewName;
        TextView textViewTitle;
        TextView textViewDate;
        TextView textViewCount;
    }
}
