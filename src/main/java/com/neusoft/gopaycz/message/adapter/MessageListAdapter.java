/*
 * ListView adapter for MessageDto rows showing title and date. Tapping a row starts
 * MessageDetailActivity with that MessageDto under the extra key "MessageDto". Row views are
 * recycled through a ViewHolder stored in the tag. The click listener is rebound on every getView,
 * so a reused row opens the item it currently shows.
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
import com.neusoft.gopaycz.message.MessageDetailActivity;
import com.neusoft.gopaycz.message.data.MessageDto;

import java.util.List;

/**
 * 消息列表，点击进入消息详情
 */
public class MessageListAdapter extends BaseListAdapter<MessageDto> {
	/**
	 * Context used to build the Intent and start the detail activity from the click handler.
	 */
	private Context context;

	public MessageListAdapter(Context context, List<MessageDto> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getmInflater().inflate(R.layout.view_message_list_item, null);
			holder = new ViewHolder();
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageDto item = getList().get(position);
		holder.textViewTitle.setText(item.getTitle());
		// A null createDate still sets empty text, so a recycled row never keeps the previous
		// item's date.
		holder.textViewDate.setText(item.getCreateDate() == null ? "" : DateUtil.getStringByFormat(item.getCreateDate(), DateUtil.dateFormatYMD));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("MessageDto", item);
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
