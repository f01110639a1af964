/*
 * Reuses the order list row unchanged for the orders returned after submission, passing the status
 * flag straight through.
 */
package com.neusoft.gopaycz.function.order;

import android.content.Context;

import com.neusoft.gopaycz.function.order.data.OrderResponseData;

import java.util.List;

/**
 * 提交结果中的订单列表，行与订单列表相同
 */
public class OrderResultAdapter extends OrderListAdapter {

	public OrderResultAdapter(Context context, List<OrderResponseData> list, boolean showStatus) {
		super(context, list, showStatus);
	}
}
