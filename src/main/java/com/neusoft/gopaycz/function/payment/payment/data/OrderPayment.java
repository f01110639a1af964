/*
 * Serializable result of a pre-settlement or payment. It holds the order number, the payer's name,
 * phone and client name, an ext string, and money figures: a total, three partial amounts and the
 * balances before and after payment. All are plain fields with getter and setter pairs.
 */
package com.neusoft.gopaycz.function.payment.payment.data;

import java.io.Serializable;

/**
 * 预结算/支付结果
 */
public class OrderPayment implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the field
	 * layout stays compatible; changing it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 267143745832001482L;

	private String orderNo;
	private String name;
	private String phone;
	private String clientName;
	private String ext;
	/**
	 * Amounts are boxed Float, so any of them can be null when not set; unboxing a null one into a
	 * float throws NullPointerException.
	 */
	private Float totalAmt;
	private Float pubPayAmt;
	private Float siPayAmt;
	private Float ownPayAmt;
	private Float prePayBalance;
	private Float postPayBalance;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Float getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(Float totalAmt) {
		this.totalAmt = totalAmt;
	}

	public Float getPubPayAmt() {
		return pubPayAmt;
	}

	public void setPubPayAmt(Float pubPayAmt) {
		this.pubPayAmt = pubPayAmt;
	}

	public Float getSiPayAmt() {
		return siPayAmt;
	}

	public void setSiPayAmt(Float siPayAmt) {
		this.siPayAmt = siPayAmt;
	}

	public Float getOwnPayAmt() {
		return ownPayAmt;
	}

	public void setOwnPayAmt(Float ownPayAmt) {
		this.ownPayAmt = ownPayAmt;
	}

	public Float getPrePayBalance() {
		return prePayBalance;
	}

	public void setPrePayBalance(Float prePayBalance) {
		this.prePayBalance = prePayBalance;
	}

	public Float getPostPayBalance() {
		return postPayBalance;
	}

	public void setPostPayBalance(Float postPayBalance) {
		this.postPayBalance = postPayBalance;
	}

}
