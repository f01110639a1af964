/*
 * Clinic payment order that extends HisOrderEntity with a String type argument. It adds a creation
 * time kept as text and a BigDecimal total, which keeps exact decimal amounts.
 */
package com.neusoft.gopaycz.paycost.clinic.data;

import com.neusoft.gopaycz.appoint.data.HisOrderEntity;

import java.math.BigDecimal;

/**
 * 门诊缴费订单
 */
public class HisBalanceInfoEntity extends HisOrderEntity<String> {

	private static final long serialVersionUID = 1L;

	private String createTime;
	private BigDecimal totCost;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public BigDecimal getTotCost() {
		return totCost;
	}

	public void setTotCost(BigDecimal totCost) {
		this.totCost = totCost;
	}

}
