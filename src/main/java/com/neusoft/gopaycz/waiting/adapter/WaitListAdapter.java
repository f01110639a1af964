/*
 * Binds each queue-number record in the base adapter's list to one row of the wait-list layout,
 * and reuses inflated rows through a holder stored as the view tag. For each row it fills the
 * department, hospital, doctor, date-with-period and queue-number texts. It then uses the record's
 * state and its waiting-count string to choose between the ahead-count panel and the message
 * panel. The hospital response row appears only for records whose state is not 0, and the bottom
 * view appears only on the last row.
 */
package com.neusoft.gopaycz.waiting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.waiting.data.SeenNoDto;

import java.util.List;

/**
 * 类名称：WaitListAdapter
 * 功能描述：等待的就诊API集合适配器
 */

public class WaitListAdapter extends BaseListAdapter<SeenNoDto> {
    /**
     * Kept only to resolve the string resources for the status messages set in getView.
     */
    private Context context;

    public WaitListAdapter(Context context, List<SeenNoDto> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the record, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a row is inflated and every
        // child is looked up once into a holder set as its tag; otherwise the holder from the
        // earlier inflate is reused.
        if (convertView == null) {
            // With a null parent, the layout root's layout params are not resolved against the
            // list.
            convertView = getmInflater().inflate(R.layout.view_waitlist_item, null);
            holder = new ViewHolder();
            holder.textViewDept= (TextView) convertView.findViewById(R.id.textViewDept);
            holder.textViewHos= (TextView) convertView.findViewById(R.id.textViewHos);
            holder.textViewDoc= (TextView) convertView.findViewById(R.id.textViewDoc);
            holder.textViewDate= (TextView) convertView.findViewById(R.id.textViewDate);
            holder.layoutAhead= (LinearLayout) convertView.findViewById(R.id.layoutAhead);
            holder.layoutAheadContent= (RelativeLayout) convertView.findViewById(R.id.layoutAheadContent);
            holder.textViewAhead= (TextView) convertView.findViewById(R.id.textViewAhead);
            holder.textViewAheadErr= (TextView) convertView.findViewById(R.id.textViewAheadErr);
            holder.layoutError= (RelativeLayout) convertView.findViewById(R.id.layoutError);
            holder.textViewError= (TextView) convertView.findViewById(R.id.textViewError);
            holder.textViewNum= (TextView) convertView.findViewById(R.id.textViewNum);
            holder.layoutHosReturn= (LinearLayout) convertView.findViewById(R.id.layoutHosReturn);
            holder.textViewHosReturn= (TextView) convertView.findViewById(R.id.textViewHosReturn);
            holder.textViewBottom= (TextView) convertView.findViewById(R.id.textViewBottom);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        SeenNoDto bean=getList().get(position);
        holder.textViewDept.setText(bean.getDeptName());
        holder.textViewHos.setText(bean.getHospitalName());
        holder.textViewDoc.setText(bean.getDoctorName());
        // Example: a noon of "1" appends the afternoon label after two spaces, while an unmapped
        // code is appended unchanged.
        holder.textViewDate.setText(bean.getSeenDate()+"  "+getNoonStr(bean.getNoon()));
        holder.textViewNum.setText(bean.getYourSeenNo());

        // Rows are recycled, so each branch resets the panel visibilities it relies on; state 0
        // hides both the ahead panel and the hospital-response row and shows the disabled message.
        if(bean.getState()==0){//已过期或者不可用
            holder.layoutAhead.setVisibility(View.GONE);
            holder.layoutError.setVisibility(View.VISIBLE);
            holder.textViewError.setText(context.getString(R.string.activity_waiting_disable));
            holder.layoutHosReturn.setVisibility(View.GONE);
        }else {
            if(bean.getState()==1){//正常
                // A null or empty waiting count shows the ahead panel with the unknown label
                // instead of a number.
                if(StrUtil.isNotEmpty(bean.getWaitNO())){
                    // The count is parsed as a decimal integer. A positive count shows the number
                    // of people ahead, 0 shows the "now" message, and a negative count shows the
                    // "complete" message. Example: "3" shows 3 ahead.
                    int waitNum=Integer.parseInt(bean.getWaitNO());
                    if(waitNum>0){
                        holder.layoutAhead.setVisibility(View.VISIBLE);
                        holder.layoutAheadContent.setVisibility(View.VISIBLE);
                        holder.textViewAhead.setText(bean.getWaitNO());
                        holder.textViewAheadErr.setVisibility(View.GONE);
                        holder.layoutError.setVisibility(View.GONE);
                    }else if(waitNum==0){
                        holder.layoutAhead.setVisibility(View.GONE);
                        holder.layoutError.setVisibility(View.VISIBLE);
                        holder.textViewError.setText(context.getString(R.string.activity_waiting_now));
                    }else if(waitNum<0){
                        holder.layoutAhead.setVisibility(View.GONE);
                        holder.layoutError.setVisibility(View.VISIBLE);
                        holder.textViewError.setText(context.getString(R.string.activity_waiting_complete));
                    }
                }else{
                    holder.layoutAhead.setVisibility(View.VISIBLE);
                    holder.layoutAheadContent.setVisibility(View.GONE);
                    holder.textViewAheadErr.setVisibility(View.VISIBLE);
                    holder.textViewAheadErr.setText("未知");
                    holder.layoutError.setVisibility(View.GONE);
                }
            }else{//未开始
                // Reached for any state other than 0 or 1; the ahead panel shows the not-started
                // label instead of a count.
                holder.layoutAhead.setVisibility(View.VISIBLE);
                holder.layoutAheadContent.setVisibility(View.GONE);
                holder.textViewAheadErr.setVisibility(View.VISIBLE);
                holder.textViewAheadErr.setText("未开始");
                holder.layoutError.setVisibility(View.GONE);
            }
            // Runs for every state except 0, so the response row is visible, and its text appears
            // only when the record carries a non-empty response.
            holder.layoutHosReturn.setVisibility(View.VISIBLE);
            if(StrUtil.isNotEmpty(bean.getHosResponse())){
                holder.textViewHosReturn.setVisibility(View.VISIBLE);
                holder.textViewHosReturn.setText(bean.getHosResponse());
            }else {
                holder.textViewHosReturn.setVisibility(View.GONE);
            }
        }

        // Row 0 always hides the bottom view, and any other row shows it only if it is last.
        // Example: with 3 items, row 2 shows it and rows 0 and 1 hide it; with 1 item, row 0 is
        // both first and last and still hides it.
        holder.textViewBottom.setVisibility(position == 0 ? View.GONE : position == getList().size() - 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Maps a period code to its label: "0" to morning, "1" to afternoon and "2" to evening. Any
     * other value is returned as given.
     */
    private String getNoonStr(String noon){
        // Null is turned into an empty string first, because a switch on a null String throws
        // NullPointerException.
        if(StrUtil.isEmpty(noon))noon="";
        switch (noon){
            case "0":
                noon="上午";
                break;
            case "1":
                noon="下午";
                break;
            case "2":
                noon="晚上";
                break;
            default:
                break;
        }
        return noon;
    }

    /**
     * Holds the row's child views so a recycled row is rebound without repeating the findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView textViewDept,textViewHos,textViewDoc,textViewDate,textViewAhead,textViewAheadErr,textViewError,textViewNum
                ,textViewBottom,textViewHosReturn;
        private LinearLayout layoutAhead,layoutHosReturn;
        private RelativeLayout layoutAheadContent,layoutError;
    }
}
