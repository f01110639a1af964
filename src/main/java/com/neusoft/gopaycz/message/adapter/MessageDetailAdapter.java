/*
 * RecyclerView adapter that binds each MessageCategoryDto in the supplied list to a row showing
 * title, content and creation time. The list is held by reference, so getItemCount and
 * onBindViewHolder see the owner's later changes to it. The owner still has to notify the adapter
 * of those changes for the RecyclerView to redraw.
 */
package com.neusoft.gopaycz.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.message.data.MessageCategoryDto;

import java.util.List;

/**
 * 分类下的消息：标题、内容、时间
 */
public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<MessageCategoryDto> list;

    public MessageDetailAdapter(Context context, List<MessageCategoryDto> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false lets the row take its layout
        // params from the RecyclerView, which then attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.view_message_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageCategoryDto item = list.get(position);
        holder.textViewTitle.setText(item.getTitle());
        holder.textViewContent.setText(item.getContent());
        // A null date shows as empty text; otherwise the date is formatted with
        // DateUtil.dateFormatYMDHMS, unlike the list adapters, which use dateFormatYMD.
        holder.textViewDate.setText(item.getCreateDate() == null ? "" : DateUtil.getStringByFormat(item.getCreateDate(), DateUtil.dateFormatYMDHMS));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewContent;
        TextView textViewDate;

        ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewContent = (TextView) itemView.findViewById(R.id.textViewContent);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        }
    }
}
