/*
 * Serializable pharmacy scan-to-pay order, returned by OrderScanNetOperate.getInfo and wrapped in
 * QrResult. It carries identifiers, store and person, a cost breakdown, status codes, the payment
 * method and the drug lines. The cost fields are boxed Doubles that may be null. The items list
 * feeds OrderScanAdapter, which treats null as empty.
 */
package com.neusoft.gopaycz.orderscan.data;

import java.io.Serializable;
import java.util.List;

/**
 * 药店扫码订单
 */
public class MedStoreOrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String sn;
	private String unifiedOrderId;
	private String mgwUploadOrderNo;
	private String storeCode;
	private String orgName;
	private String personId;
	private String personName;
	/**
	 * Kept as a string, so its format is whatever the server sends; no parsing happens here.
	 */
	private String createTime;
	/**
	 * Double, unlike the BigDecimal total in HisBalanceInfoEntity, so arithmetic on these values
	 * is subject to binary floating-point rounding.
	 */
	private Double totalFee;
	private Double pubCost;
	private Double payCost;
	private Double ownCost;
	/**
	 * Primitive int, so an unset status reads as 0 and cannot be told apart from a real 0.
	 */
	private int paymentStatus;
	private int medStatus;
	/**
	 * Boxed Long, so unlike the two int status fields it can be null.
	 */
	private Long paymentMethod;
	private String paymentMethodName;
	/**
	 * Drug lines, rendered one per row by OrderScanAdapter.
	 */
	private List<MedStoreOrderItemEntity> items;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getUnifiedOrderId() {
		return unifiedOrderId;
	}

	public void setUnifiedOrderId(String unifiedOrderId) {
		this.unifiedOrderId = unifiedOrderId;
	}

	public String getMgwUploadOrderNo() {
		return mgwUploadOrderNo;
	}

	public void setMgwUploadOrderNo(String mgwUploadOrderNo) {
		this.mgwUploadOrderNo = mgwUploadOrderNo;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.totalFee = totalFee;
	}

	public Double getPubCost() {
		return pubCost;
	}

	public void setPubCost(Double pubCost) {
		this.pubCost = pubCost;
	}

	public Double getPayCost() {
		return payCost;
	}

	public void setPayCost(Double payCost) {
		this.payCost = payCost;
	}

	public Double getOwnCost() {
		return ownCost;
	}

	public void setOwnCost(Double ownCost) {
		this.ownCost = ownCost;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public int getMedStatus() {
		return medStatus;
	}

	public void setMedStatus(int medStatus) {
		this.medStatus = medStatus;
	}

	public Long getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Long paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

	public List<MedStoreOrderItemEntity> getItems() {
		return items;
	}

	public void setItems(List<MedStoreOrderItemEntity> items) {
		this.items = items;
	}

}
