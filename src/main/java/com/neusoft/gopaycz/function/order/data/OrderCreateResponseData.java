/*
 * Serializable result of submitting an order, holding the list of orders the submission produced;
 * null until set.
 */
package com.neusoft.gopaycz.function.order.data;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单的结果：按店铺生成的订单
 */
public class OrderCreateResponseData implements Serializable {

	private List<OrderResponseData> list;

	public List<OrderResponseData> getList() {
		return list;
	}

	public void setList(List<OrderResponseData> list) {
		this.list = list;
	}
}
