/*
 * Lists issued rights records, one row per ComInterests, showing its type name, its code and its
 * issue date with the expiry date below. Clicks and long clicks cast the context to
 * RightsHistoryActivity and call back into it, so the adapter must be built with that activity as
 * its context.
 */
package com.neusoft.gopaycz.rights.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.rights.RightsHistoryActivity;
import com.neusoft.gopaycz.rights.data.ComInterests;

import java.util.List;

public class HistoryListAdapter extends BaseListAdapter<ComInterests> {
    private Context context;
    public HistoryListAdapter(Context context, List<ComInterests> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_rights_history_item, null);
            holder = new ViewHolder();
            holder.textViewType = (TextView) convertView.findViewById(R.id.textViewType);//权益名称
            holder.textViewCode = (TextView) convertView.findViewById(R.id.textViewCode);//权益码
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);//出单时间
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final ComInterests item = getList().get(position);
        holder.textViewType.setText(item.getTypeStr(context));//根据枚举类型设置权益名称
        holder.textViewCode.setText(item.getCode());
        // Both dates use a year-month-day format with Chinese unit characters; the time text is
        // the issue date, a line break, then the expiry date with the expiry marker inside
        // full-width parentheses.
        String cDate = DateUtil.getStringByFormat(item.getCreateDate(), "yyyy年MM月dd日");
        String oDate = DateUtil.getStringByFormat(item.getOverDate(), "yyyy年MM月dd日");
        holder.textViewTime.setText(cDate + "\n（" + oDate + "失效）");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((RightsHistoryActivity)context).jumpToItem(item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                // Sharing by long press happens only below API level 21; on newer versions the
                // press does nothing. Returning true consumes the long press in both cases, so no
                // click is fired after it.
                if (Build.VERSION.SDK_INT < 21) {
                    ((RightsHistoryActivity)context).shareLow(item);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    private class ViewHolder {
        private TextView textViewType;
        private TextView textViewCode;
        private TextView textViewTime;
    }
}
