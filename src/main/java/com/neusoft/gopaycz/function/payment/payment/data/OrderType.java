/*
 * Order kinds that a wallet payment request carries in its orderType field.
 */
package com.neusoft.gopaycz.function.payment.payment.data;

/**
 * 订单类型
 */
public enum OrderType {
	register, recipe, inPrePay, medicineScan, businessInsurance
}
