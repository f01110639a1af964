/*
 * Serializable drug line of a pharmacy order with name, spec, unit price, quantity and amount.
 * OrderScanAdapter renders each field by string concatenation. All numbers are boxed Doubles, and
 * amount is stored as given rather than computed from price and num.
 */
package com.neusoft.gopaycz.orderscan.data;

import java.io.Serializable;

/**
 * 药店扫码订单明细
 */
public class MedStoreOrderItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String spec;
	private Double price;
	private Double num;
	private Double amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getNum() {
		return num;
	}

	public void setNum(Double num) {
		this.num = num;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

}
