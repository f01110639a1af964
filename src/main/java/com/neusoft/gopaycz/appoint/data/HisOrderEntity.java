/*
 * Serializable base entity holding the fields every hospital order detail shows: serial number,
 * person, hospital, department, three cost amounts and payment status. The id type is a type
 * parameter, so a subclass fixes it and adds its own fields; HisRegisterEntity uses Long. Every
 * member is a plain accessor with no checks.
 */
package com.neusoft.gopaycz.appoint.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 医院订单（挂号、门诊缴费）的共同字段；订单号的类型由子类给定
 */
public class HisOrderEntity<I extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	private I id;
	private String sn;
	private String personId;
	private String personName;
	private Long hosId;
	private String hosName;
	private String deptName;
	/**
	 * Amounts are BigDecimal so money values stay exact. They stay null when the data leaves them
	 * out.
	 */
	private BigDecimal pubCost;
	private BigDecimal payCost;
	private BigDecimal ownCost;
	/**
	 * Read by putStatus: 0 means unpaid, 1 means paid through medical insurance, and any other
	 * value means paid. A value missing from the data stays 0.
	 */
	private int paymentStatus;

	public I getId() {
		return id;
	}

	public void setId(I id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Long getHosId() {
		return hosId;
	}

	public void setHosId(Long hosId) {
		this.hosId = hosId;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public BigDecimal getPubCost() {
		return pubCost;
	}

	public void setPubCost(BigDecimal pubCost) {
		this.pubCost = pubCost;
	}

	public BigDecimal getPayCost() {
		return payCost;
	}

	public void setPayCost(BigDecimal payCost) {
		this.payCost = payCost;
	}

	public BigDecimal getOwnCost() {
		return ownCost;
	}

	public void setOwnCost(BigDecimal ownCost) {
		this.ownCost = ownCost;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

}
