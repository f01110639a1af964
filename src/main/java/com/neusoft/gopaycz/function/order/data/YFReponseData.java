/*
 * Serializable pair that ties a store id to that store's freight amount, held as a BigDecimal so
 * the money value stays exact.
 */
package com.neusoft.gopaycz.function.order.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 店铺运费
 */
public class YFReponseData implements Serializable {

	private String storeid;
	private BigDecimal yf;

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public BigDecimal getYf() {
		return yf;
	}

	public void setYf(BigDecimal yf) {
		this.yf = yf;
	}
}
