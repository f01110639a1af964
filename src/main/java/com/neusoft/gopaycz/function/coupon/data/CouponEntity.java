/*
 * Data for one offered coupon: an id, a name, a BigDecimal money value and an int status, which
 * CouponGetListAdapter turns into get or got labels.
 */
package com.neusoft.gopaycz.function.coupon.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 优惠券；status 1 可领取，2 已领取
 */
public class CouponEntity implements Serializable {

	private Long id;
	private String name;
	private BigDecimal money;
	/**
	 * status is a primitive int, so an absent status reads 0 and the adapter shows it as got.
	 */
	private int status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
