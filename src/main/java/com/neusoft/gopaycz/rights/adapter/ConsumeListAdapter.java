/*
 * Shows person-rights records as expandable rows, each with a header hint and date and a
 * collapsible content area. getLaborTag chooses the content: "0" fills the consumption amounts,
 * and any other value fills the female block and the male block, each only when all four of its
 * fields are non-empty. Expansion is kept in each item's expand flag, so the state survives view
 * recycling. resetFlags sets those flags again in the constructor and on every
 * notifyDataSetChanged: every row is expanded when there are fewer than three, otherwise only the
 * first row is. Tapping a row flips its flag and visibility in place, without refreshing the data.
 */
package com.neusoft.gopaycz.rights.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.rights.data.PersonRightsItem;

import java.util.List;

public class ConsumeListAdapter extends BaseListAdapter<PersonRightsItem> {
    /**
     * Kept to look up the hint strings shown in each row's header.
     */
    private Context context;
    public ConsumeListAdapter(Context context, List<PersonRightsItem> list) {
        super(context, list);
        this.context = context;
        // Sets the default expand flags before the list is first displayed.
        resetFlags();
    }

    @Override
    public void notifyDataSetChanged() {
        // Because the flags are reset here, any data refresh puts rows the user toggled back into
        // the default pattern.
        resetFlags();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // New views are inflated once and their child lookups cached in a ViewHolder tag; recycled
        // views reuse the same holder.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_rights_consume_item, null);
            holder = new ViewHolder();
            holder.textViewTimeHint = (TextView) convertView.findViewById(R.id.textViewTimeHint);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.imageViewArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
            holder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);
            holder.layoutConsume = (LinearLayout) convertView.findViewById(R.id.layoutConsume);
            holder.textViewOrg = (TextView) convertView.findViewById(R.id.textViewOrg);
            holder.textViewTotal = (TextView) convertView.findViewById(R.id.textViewTotal);
            holder.textViewAcc = (TextView) convertView.findViewById(R.id.textViewAcc);
            holder.textViewUnify = (TextView) convertView.findViewById(R.id.textViewUnify);
            holder.textViewCash = (TextView) convertView.findViewById(R.id.textViewCash);
            holder.textViewBig = (TextView) convertView.findViewById(R.id.textViewBig);
            holder.textViewExtra = (TextView) convertView.findViewById(R.id.textViewExtra);
            holder.layoutFemale = (LinearLayout) convertView.findViewById(R.id.layoutFemale);
            holder.textViewLtime = (TextView) convertView.findViewById(R.id.textViewLtime);
            holder.textViewLtype = (TextView) convertView.findViewById(R.id.textViewLtype);
            holder.textViewMoney = (TextView) convertView.findViewById(R.id.textViewMoney);
            holder.layoutMale = (LinearLayout) convertView.findViewById(R.id.layoutMale);
            holder.textViewPay = (TextView) convertView.findViewById(R.id.textViewPay);
            holder.textViewDays = (TextView) convertView.findViewById(R.id.textViewDays);
            holder.textViewLdate = (TextView) convertView.findViewById(R.id.textViewLdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final PersonRightsItem item = getList().get(position);
        // The tag must be non-null because equals is called on it; the value "0" selects the
        // consumption layout.
        if (item.getLaborTag().equals("0")) {
            holder.layoutConsume.setVisibility(View.VISIBLE);
            holder.textViewTimeHint.setText(context.getString(R.string.activity_rights_consume_time));
            holder.textViewTime.setText(convertDate(item.getPayTime()));
            holder.textViewOrg.setText(item.getOrgName());
            // Amounts are shown as given, prefixed with the yuan sign and without any number
            // formatting.
            holder.textViewTotal.setText("¥" + item.getTotalCost());
            holder.textViewAcc.setText("¥" + item.getSiPay());
            holder.textViewUnify.setText("¥" + item.getPubPay());
            holder.textViewCash.setText("¥" + item.getOwnPay());
            holder.textViewBig.setText("¥" + item.getBigPay());
            holder.textViewExtra.setText("¥" + item.getExtraPay());
            // Both labor blocks are hidden explicitly because a recycled view may still show them
            // from a previous non-"0" row.
            holder.layoutFemale.setVisibility(View.GONE);
            holder.layoutMale.setVisibility(View.GONE);
            final ViewHolder finalHolder = holder;
            // Posted so that it runs after layout, when getLineCount reflects the wrapped text: an
            // organisation name that wraps is left-aligned, and a single-line name is
            // right-aligned.
            holder.textViewOrg.post(new Runnable() {
                public void run() {
                    if (finalHolder.textViewOrg.getLineCount() > 1) {
                        finalHolder.textViewOrg.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    }
                    else {
                        finalHolder.textViewOrg.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    }
                }
            });
        }
        else {
            holder.layoutConsume.setVisibility(View.GONE);
            // The hint and time are cleared first, so they stay empty if neither block qualifies.
            // If both blocks qualify, the male block's hint and time overwrite the female block's,
            // because the male block is set later.
            holder.textViewTimeHint.setText("");
            holder.textViewTime.setText("");
            // The female block needs all four fields non-empty; if any one is missing, the whole
            // block is hidden instead of being shown partly filled.
            if (StrUtil.isNotEmpty(item.getOperateTime())
                    && StrUtil.isNotEmpty(item.getLaborTime())
                    && StrUtil.isNotEmpty(item.getAllowanceType())
                    && StrUtil.isNotEmpty(item.getAllowanceAmount())) {
                holder.layoutFemale.setVisibility(View.VISIBLE);
                holder.textViewTimeHint.setText(context.getString(R.string.activity_rights_consume_female));
                holder.textViewTime.setText(convertDate(item.getOperateTime()));
                holder.textViewLtime.setText(convertDate(item.getLaborTime()));
                holder.textViewLtype.setText(item.getAllowanceType());
                holder.textViewMoney.setText("¥" + item.getAllowanceAmount());
            }
            else {
                holder.layoutFemale.setVisibility(View.GONE);
            }
            // The male block has the same all-or-nothing rule, checked on its own four fields.
            if (StrUtil.isNotEmpty(item.getCareSalary())
                    && StrUtil.isNotEmpty(item.getCareDays())
                    && StrUtil.isNotEmpty(item.getMaleOperTime())
                    && StrUtil.isNotEmpty(item.getMaleLaborTime())) {
                holder.layoutMale.setVisibility(View.VISIBLE);
                holder.textViewTimeHint.setText(context.getString(R.string.activity_rights_consume_male));
                holder.textViewTime.setText(convertDate(item.getMaleOperTime()));
                holder.textViewPay.setText("¥" + item.getCareSalary());
                holder.textViewDays.setText(item.getCareDays());
                holder.textViewLdate.setText(convertDate(item.getMaleLaborTime()));
            }
            else {
                holder.layoutMale.setVisibility(View.GONE);
            }
        }
        // The row's visibility follows the item's flag, not the recycled view's previous state;
        // the alignment of the organisation name is checked again because the content area has
        // just been made visible.
        if (item.isExpand()) {
            holder.layoutContent.setVisibility(View.VISIBLE);
            holder.imageViewArrow.setImageResource(R.drawable.arrow_item_blue_dn);
            final ViewHolder finalHolder = holder;
            holder.textViewOrg.post(new Runnable() {
                public void run() {
                    if (finalHolder.textViewOrg.getLineCount() > 1) {
                        finalHolder.textViewOrg.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    }
                    else {
                        finalHolder.textViewOrg.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    }
                }
            });
        }
        else {
            holder.layoutContent.setVisibility(View.GONE);
            holder.imageViewArrow.setImageResource(R.drawable.arrow_item_blue_r);
        }
        // The click listener is set again on every getView so that it captures this position's
        // item and holder rather than a previous one.
        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The toggle reads the current visibility and writes the new state back to the
                // item, so the same expansion is restored when the row is recycled and rebound.
                if (finalHolder.layoutContent.getVisibility() == View.VISIBLE) {
                    item.setExpand(false);
                    finalHolder.layoutContent.setVisibility(View.GONE);
                    finalHolder.imageViewArrow.setImageResource(R.drawable.arrow_item_blue_r);
                }
                else {
                    item.setExpand(true);
                    finalHolder.layoutContent.setVisibility(View.VISIBLE);
                    finalHolder.imageViewArrow.setImageResource(R.drawable.arrow_item_blue_dn);
                    finalHolder.textViewOrg.post(new Runnable() {
                        public void run() {
                            if (finalHolder.textViewOrg.getLineCount() > 1) {
                                finalHolder.textViewOrg.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                            }
                            else {
                                finalHolder.textViewOrg.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                            }
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * Parses a yyyyMMdd string and re-emits it as yyyy.MM.dd, so eight year-month-day digits
     * become dot-separated; a null input is returned as null without parsing.
     */
    private String convertDate(String src) {
        String ret = null;

        if (src != null) {
            ret = DateUtil.getStringByFormat(DateUtil.getDateByFormat(src, "yyyyMMdd"), "yyyy.MM.dd");
        }
        else {
            ret = src;
        }

        return ret;
    }

    /**
     * For example, a list of size 2 gets both items expanded, while a list of size 5 gets index 0
     * expanded and indexes 1 to 4 collapsed; an empty or null list is left untouched.
     */
    private void resetFlags() {
        List<PersonRightsItem> list = getList();
        if (list != null) {
            for (int i = 0; i < list.size(); i ++) {
                if (list.size() < 3) {
                    list.get(i).setExpand(true);
                } else {
                    if (i == 0) {
                        list.get(i).setExpand(true);
                    } else {
                        list.get(i).setExpand(false);
                    }
                }
            }
            // The same list object is passed back through setList after its flags have been
            // changed in place.
            setList(list);
        }
    }

    /**
     * Caches the view lookups for one row so that recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        private TextView textViewTimeHint;
        private TextView textViewTime;
        private ImageView imageViewArrow;
        private LinearLayout layoutContent;
        private LinearLayout layoutConsume;
        private TextView textViewOrg;
        private TextView textViewTotal;
        private TextView textViewAcc;
        private TextView textViewUnify;
        private TextView textViewCash;
        private TextView textViewBig;
        private TextView textViewExtra;
        private LinearLayout layoutFemale;
        private TextView textViewLtime;
        private TextView textViewLtype;
        private TextView textViewMoney;
        private LinearLayout layoutMale;
        private TextView textViewPay;
        private TextView textViewDays;
        private TextView textViewLdate;
    }
}
