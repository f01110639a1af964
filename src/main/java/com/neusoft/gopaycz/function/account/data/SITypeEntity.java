/*
 * One selectable insured place: an id, a code, a display name, an enable flag and an int payment
 * type, serializable with a fixed version id.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 参保地（医保类型）
 */
public class SITypeEntity implements Serializable {

	private static final long serialVersionUID = 742823988183357252L;

	private String id;
	private String code;
	private String name;
	/**
	 * enable is primitive, so a missing value reads false.
	 */
	private boolean enable;
	/**
	 * paymentType is a raw int with no named constants here, and a missing value reads 0.
	 */
	private int paymentType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

}
