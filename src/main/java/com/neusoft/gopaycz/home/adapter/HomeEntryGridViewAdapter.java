/*
 * Binds entry models into a grid of home-screen cells with a title, subtitle and icon, and sends
 * taps to HomeActivity.executeFunc with the entry's event type and content. The context must be a
 * HomeActivity for the cast in the click handler. drawAtIcon chooses whether the icon goes into
 * the small icon view or the background image view. The entry whose title and subtitle both match
 * the policy strings gets black subtitle text at the title's size, and its tap passes title plus
 * subtitle as the label. Each cell stores its default subtitle colour and size at inflation so
 * reused cells can be restored.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.home.data.MainEntryModel;

import java.util.List;

public class HomeEntryGridViewAdapter extends BaseAdapter {
    private List<MainEntryModel> mDatas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * True by default; only the three-argument constructor can switch icons to the background
     * view.
     */
    private boolean drawAtIcon = true;

    public HomeEntryGridViewAdapter(Context context, List<MainEntryModel> datas) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mDatas = datas;
    }

    public HomeEntryGridViewAdapter(Context context, List<MainEntryModel> datas, boolean drawAtIcon) {
        this(context, datas);
        this.drawAtIcon = drawAtIcon;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.view_home_entry_gridview_item, viewGroup,false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            holder.textViewDesp = (TextView) view.findViewById(R.id.textViewDesp);
            holder.imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            holder.imageViewBg = (ImageView) view.findViewById(R.id.imageViewBg);
            holder.lineRight = (ImageView) view.findViewById(R.id.lineRight);
            // Captured once at inflation, before any per-item styling, so these hold the layout's
            // defaults for restoring reused cells.
            holder.despColors = holder.textViewDesp.getTextColors();
            holder.despTextSize = holder.textViewDesp.getTextSize();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MainEntryModel item = mDatas.get(position);
        // An entry with an empty title is shown as a blank cell with no click handler.
        if (StrUtil.isNotEmpty(item.getTitle())) {
            holder.textViewTitle.setText(item.getTitle());
            holder.textViewDesp.setText(item.getSubtitle());
            /* 个性化处理，支付行为规范 */
            if (context.getString(R.string.main_entry_policy).equals(item.getTitle()) && context.getString(R.string.main_entry_policy_desp).equals(item.getSubtitle())) {
                float density = context.getResources().getDisplayMetrics().density;
                holder.textViewDesp.setTextColor(context.getResources().getColor(R.color.black));
                // getTextSize returns pixels while setTextSize(float) takes scaled pixels, so the
                // value is divided by density; e.g. a 48 px title at density 3 gives 16.
                holder.textViewDesp.setTextSize(holder.textViewTitle.getTextSize() / density);
            } else {
                holder.textViewDesp.setTextColor(holder.despColors);
                // The explicit PX unit is needed because despTextSize was read in pixels.
                holder.textViewDesp.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.despTextSize);
            }
            if (drawAtIcon) {
                holder.imageViewIcon.setImageResource(item.getIconResId());
                holder.imageViewIcon.setVisibility(View.VISIBLE);
                holder.imageViewBg.setVisibility(View.GONE);
            } else {
                holder.imageViewBg.setImageResource(item.getIconResId());
                holder.imageViewBg.setVisibility(View.VISIBLE);
                holder.imageViewIcon.setVisibility(View.GONE);
            }
            // Only even positions show the right divider; e.g. positions 0 and 2 show it, 1 and 3
            // keep the space but hide it.
            holder.lineRight.setVisibility(position % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The policy entry passes its title and subtitle joined as the label; other
                    // entries pass only the title.
                    if (context.getString(R.string.main_entry_policy).equals(item.getTitle())) {
                        ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), context.getString(R.string.main_entry_policy) + context.getString(R.string.main_entry_policy_desp));
                    } else {
                        ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // A reused view is fully cleared and its listener removed, so a blank cell keeps no
            // text, icon or click from an earlier item.
            holder.textViewTitle.setText("");
            holder.textViewDesp.setText("");
            holder.imageViewIcon.setImageDrawable(null);
            holder.imageViewBg.setImageDrawable(null);
            holder.lineRight.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
        }
        return view;
    }

    class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesp;
        private ImageView imageViewIcon;
        private ImageView imageViewBg;
        private ImageView lineRight;
        private ColorStateList despColors;
        private float despTextSize;
    }
}
