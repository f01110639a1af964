/*
 * Binds each OrderResponseData to a row with the store name, a formatted order code and the total
 * price, plus an optional status label picked from a string array by the order's status number.
 */
package com.neusoft.gopaycz.function.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;

import java.util.List;

/**
 * 订单列表：店铺、订单号、金额，showStatus为true时显示订单状态
 */
public class OrderListAdapter extends BaseListAdapter<OrderResponseData> {

	private boolean showStatus;

	public OrderListAdapter(Context context, List<OrderResponseData> list, boolean showStatus) {
		super(context, list);
		this.showStatus = showStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the parent's layout
			// params; attaching here would fail, because an AdapterView does not accept added
			// children.
			convertView = getmInflater().inflate(R.layout.view_order_list_item, parent, false);
		}
		OrderResponseData item = getList().get(position);
		((TextView) convertView.findViewById(R.id.textViewStoreName)).setText(item.getStorename());
		((TextView) convertView.findViewById(R.id.textViewOrderCode)).setText(
				getContext().getString(R.string.activity_order_item_code, item.getOrdercode()));
		((TextView) convertView.findViewById(R.id.textViewOrderPrice)).setText(
				"￥" + StrUtil.getBigDecimalStringPrice(item.getTotalprice()));
		TextView status = (TextView) convertView.findViewById(R.id.textViewOrderStatus);
		String[] names = getContext().getResources().getStringArray(R.array.store_order_status);
		// The label shows only for statuses from 1 to names.length - 1: with five names, status 3
		// shows names[3], while 0, a negative value or 5 hides it.
		if (showStatus && item.getOrderstatus() > 0 && item.getOrderstatus() < names.length) {
			status.setText(names[item.getOrderstatus()]);
			status.setVisibility(View.VISIBLE);
		} else {
			status.setVisibility(View.GONE);
		}
		return convertView;
	}
}
