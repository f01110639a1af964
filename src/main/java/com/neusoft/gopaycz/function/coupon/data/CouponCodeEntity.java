/*
 * A coupon the user holds, with plain accessors only; nothing here checks minimumAmount against
 * parValue or an order total.
 */
package com.neusoft.gopaycz.function.coupon.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户持有的优惠券：商户、最低消费、面值、券码，selected为本单选用
 */
public class CouponCodeEntity implements Serializable {

	private String code;
	/**
	 * merchantid is a boxed Long and can be null, unlike the primitive parValue, which reads 0
	 * when absent.
	 */
	private Long merchantid;
	/**
	 * minimumAmount is a BigDecimal while parValue is an int, so comparing them needs a
	 * conversion.
	 */
	private BigDecimal minimumAmount;
	private int parValue;
	/**
	 * selected is client-side state and starts false on every new object.
	 */
	private boolean selected;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(Long merchantid) {
		this.merchantid = merchantid;
	}

	public BigDecimal getMinimumAmount() {
		return minimumAmount;
	}

	public void setMinimumAmount(BigDecimal minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public int getParValue() {
		return parValue;
	}

	public void setParValue(int parValue) {
		this.parValue = parValue;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
