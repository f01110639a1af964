/*
 * Renders InsAppInfoEntity orders as list rows: the plan id, the order number, the coverage date
 * range, the premium and total cost, the insured name with a masked document number, and a
 * coloured status label. Rows are recycled through a ViewHolder stored in the view tag. Tapping a
 * row calls jumpToItem on CommercialOrderListActivity, so the context passed in must be that
 * activity.
 */
package com.neusoft.gopaycz.commercial.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.commercial.CommercialOrderListActivity;
import com.neusoft.gopaycz.commercial.data.InsAppInfoEntity;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

public class CommercialOrderListAdapter extends BaseListAdapter<InsAppInfoEntity> {

	private Context context;

	public CommercialOrderListAdapter(Context context, List<InsAppInfoEntity> list) {
		super(context, list);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = getmInflater().inflate(R.layout.view_cmcl_inslist_item, null);
			holder = new ViewHolder();
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewCode = (TextView) convertView.findViewById(R.id.textViewCode);
			holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
			holder.textViewFee = (TextView) convertView.findViewById(R.id.textViewFee);
			holder.textViewPerson = (TextView) convertView.findViewById(R.id.textViewPerson);
			holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InsAppInfoEntity item = getList().get(position);
		holder.textViewTitle.setText(item.getPlanid());
		holder.textViewCode.setText(item.getOrderNo());
		// Both dates use DateUtil.dateFormatYMD and are joined by 至 into a single range string.
		holder.textViewDate.setText(DateUtil.getStringByFormat(item.getBegindate(), DateUtil.dateFormatYMD) + "至" + DateUtil.getStringByFormat(item.getEnddate(), DateUtil.dateFormatYMD));
		// perPremium is shown first, then totCost in parentheses; each goes through
		// StrUtil.getBigDecimalString.
		holder.textViewFee.setText(StrUtil.getBigDecimalString(item.getPerPremium()) + "元(保费" + StrUtil.getBigDecimalString(item.getTotCost()) + "元)");
		String insIdenno = item.getInsIdenno();
		// With no document number, only the name is shown, with no brackets.
		if (StrUtil.isNotEmpty(insIdenno)) {
			// mask the insured person's document number
			String insCredtype = item.getInsCredtype();
			// Credential type "0" goes through StringUtil.getMaskedIdNo. Any other type keeps the
			// first two characters, inserts ****, and keeps everything from index 7 onwards.
			if (insCredtype.equals("0")) {
				insIdenno = StringUtil.getMaskedIdNo(insIdenno);
			} else {
				// Math.min keeps short numbers in range. For example, "AB12345678" becomes
				// "AB****678", and "ABCDE" becomes "AB****" because substring(5) is empty.
				// Whatever sits at index 2 to 6 is dropped.
				insIdenno = insIdenno.substring(0, Math.min(2, insIdenno.length())) + "****" + insIdenno.substring(Math.min(7, insIdenno.length()));
			}
			holder.textViewPerson.setText(item.getInsName() + "(" + insIdenno + ")");
		} else {
			holder.textViewPerson.setText(item.getInsName());
		}
		// Status values 0, 1 and 2 each set both a label string and a text colour. Status 0 uses a
		// hard-coded opaque red instead of a colour resource.
		switch (item.getOrderStatus()) {
		case 0:
			holder.textViewStatus.setText(context.getResources().getString(R.string.activity_cmcl_orderlist_status0));
			holder.textViewStatus.setTextColor(0xFFFF0000);
			break;
		case 1:
			holder.textViewStatus.setText(context.getResources().getString(R.string.activity_cmcl_orderlist_status1));
			holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
			break;
		case 2:
			holder.textViewStatus.setText(context.getResources().getString(R.string.activity_cmcl_orderlist_status2));
			holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color));
			break;
		}
		// The listener is replaced on every bind because it captures item, so a recycled row opens
		// the order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				((CommercialOrderListActivity) context).jumpToItem(item);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return convertView;
	}

	/**
	 * The row position doubles as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the six child views, looked up once for each inflated row.
	 */
	private class ViewHolder {
		private TextView textViewTitle;
		private TextView textViewCode;
		private TextView textViewDate;
		private TextView textViewFee;
		private TextView textViewPerson;
		private TextView textViewStatus;
	}

}
