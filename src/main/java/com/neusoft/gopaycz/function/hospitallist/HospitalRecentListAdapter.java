/*
 * Feeds a RecyclerView from a flat list of hospital entries in which each entry's display type
 * decides whether its row is a grey, non-clickable section header or a white, tappable hospital
 * row. All rows share one card layout. Binding restyles the background, name text and check mark
 * for each type, and marks the row whose id equals the id given to the constructor. A tap posts a
 * message with what 1 carrying the tapped entity to the caller's handler, which decides what
 * happens next.
 */
package com.neusoft.gopaycz.function.hospitallist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

public class HospitalRecentListAdapter extends RecyclerView.Adapter<HospitalRecentListAdapter.ViewHolder> {

    private Context context;
    private List<HisHospitalEntity> list;

    /**
     * 请求队列
     */
    private RequestQueue queue;
    /**
     * 图片加载
     */
    private ImageLoader imageLoader;
    private final LayoutInflater mLayoutInflater;

    /**
     * Id of the row that gets the check mark; null, as the three-argument constructor sets it,
     * marks no row. It is compared with equals, so two Long objects holding the same value match.
     */
    private Long selectHosId;
    /**
     * Gets one message per tap on a tappable row; it must be non-null by then, since jumpByIntent
     * sends to it without a check.
     */
    private Handler handler;

    public HospitalRecentListAdapter(Context context, List<HisHospitalEntity> list, Long id, Handler mainHandler) {
        this.context = context;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.selectHosId = id;
        this.handler = mainHandler;
    }
    public HospitalRecentListAdapter(Context context, List<HisHospitalEntity> list, Handler mainHandler) {
        this.context = context;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.selectHosId = null;
        this.handler = mainHandler;
    }

    /**
     * 类型
     */
    public static enum ITEM_TYPE {
        /**
         * getItemViewType returns the ordinal, so RECENT_TITLE is 0, RECENT 1, ALL_TITLE 2 and ALL
         * 3; reordering the constants changes those numbers.
         */
        ITEM_TYPE_RECENT_TITLE,
        ITEM_TYPE_RECENT,
        ITEM_TYPE_ALL_TITLE,
        ITEM_TYPE_ALL
    }

    @NonNull
    @Override
    public HospitalRecentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets this one layout, so each bind branch must set background, text
        // color, check mark and clickability again, or a recycled card would keep the look of its
        // previous entry.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hospital_recent_list_item, parent, false);
        return new HospitalRecentListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HospitalRecentListAdapter.ViewHolder holder, int position) {
        HisHospitalEntity item = list.get(position);
        switch (item.getDisplayType()) {
            case 3:
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color_gray));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.hospital_selected.setVisibility(View.INVISIBLE);
                holder.hospital_name.setText(R.string.activity_hospital_list_title_default);
                holder.layoutRoot.setClickable(false);
                break;
            case 1:
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color_gray));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.hospital_selected.setVisibility(View.INVISIBLE);
                holder.hospital_name.setText(R.string.activity_hospital_list_recent_item_title);
                holder.layoutRoot.setClickable(false);
                break;
            case 2:
                // The suffix is six characters long, so coloring from the name's length to that
                // length plus six covers exactly the suffix: a three-character name gives a
                // nine-character string with indices 3 to 9 colored. The name must be non-null,
                // since its length is read even when only the plain name is shown.
                String selfPayName = item.getName() + "(支持自费)";
                SpannableStringBuilder selfPaySpan = buildSpannableString(selfPayName, item.getName().length(), item.getName().length()+6, context.getResources().getColor(R.color.color_main));
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.main_text_color));
                holder.hospital_name.setText(item.isOnlyOwnFeeEnabled() ? selfPaySpan : item.getName());
                holder.hospital_selected.setVisibility(View.INVISIBLE);
                holder.layoutRoot.setClickable(true);
                break;
            default:
                String selfPayName2 = item.getName() + "(支持自费)";
                SpannableStringBuilder selfPaySpan2 = buildSpannableString(selfPayName2, item.getName().length(), item.getName().length()+6, context.getResources().getColor(R.color.color_main));
                holder.layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.hospital_name.setTextColor(context.getResources().getColor(R.color.main_text_color));
                // The null check on selectHosId comes first, so equals is never reached when
                // nothing is selected; when an id is selected, the entity's id must be non-null.
                if(selectHosId != null && item.getId().equals(selectHosId)){
                    holder.hospital_selected.setVisibility(View.VISIBLE);
                }else{
                    holder.hospital_selected.setVisibility(View.INVISIBLE);
                }
                holder.hospital_name.setText(item.isOnlyOwnFeeEnabled() ? selfPaySpan2 : item.getName());
                holder.layoutRoot.setClickable(true);
                break;
        }

        // setOnClickListener makes a view clickable, which undoes the setClickable(false) done
        // above for headers. The setClickable call after it is what keeps header rows from
        // reacting, so it must stay after the listener.
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                jumpByIntent(item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.layoutRoot.setClickable(item.getDisplayType() != 1 && item.getDisplayType() != 3);
    }

    @Override
    public int getItemViewType(int position) {
        HisHospitalEntity item = list.get(position);
        ITEM_TYPE item_type;
        switch (item.getDisplayType()) {
            case 3:
                item_type = ITEM_TYPE.ITEM_TYPE_ALL_TITLE;
                break;
            case 1:
                item_type = ITEM_TYPE.ITEM_TYPE_RECENT_TITLE;
                break;
            case 2:
                item_type = ITEM_TYPE.ITEM_TYPE_RECENT;
                break;
            case 5:
                item_type = ITEM_TYPE.ITEM_TYPE_ALL;
                break;
            default:
                item_type = ITEM_TYPE.ITEM_TYPE_ALL;
        }

        // Display type 3 gives ALL_TITLE, returned as 2, and 1 gives RECENT_TITLE, returned as 0;
        // 5 and any unlisted value both give ALL, returned as 3. onCreateViewHolder ignores the
        // type, so it only splits the recycling pools.
        return item_type.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever bound and list.get is not reached.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView layoutRoot;
        private ImageView hospital_selected;
        private TextView hospital_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layoutRoot);
            hospital_selected = itemView.findViewById(R.id.hospital_selected);
            hospital_name = itemView.findViewById(R.id.hospital_name);
        }
    }

    private void jumpByIntent(HisHospitalEntity data) {
        // The entity goes into the bundle under the key data, which putSerializable accepts
        // because HisHospitalEntity is Serializable; the receiver tells this tap apart by what 1.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private SpannableStringBuilder buildSpannableString(String oriStr, int start, int end, int color) {
        SpannableStringBuilder spanString = new SpannableStringBuilder(oriStr);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Indices count characters and end is exclusive; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
        // inserted at either edge uncolored, and an end beyond the string's length makes setSpan
        // throw.
        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
