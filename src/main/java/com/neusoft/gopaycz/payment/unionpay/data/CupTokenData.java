/*
 * Serializable bound-card entry as returned by UnionPayNetOperate.getCardList.
 * UnionPayCardsAdapter reads issInsName, payCardType and accNo to build each row's text. The other
 * fields are carried as they are, with plain accessors.
 */
package com.neusoft.gopaycz.payment.unionpay.data;

import java.io.Serializable;

/**
 * 银联绑定的银行卡(token)
 */
public class CupTokenData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null when the server leaves it out.
	 */
	private Long id;
	private String accNo;
	private String issInsName;
	private String payCardType;
	private String bankLogoUrl;
	private String customerInfo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccNo() {
		return accNo;
	}

	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}

	public String getIssInsName() {
		return issInsName;
	}

	public void setIssInsName(String issInsName) {
		this.issInsName = issInsName;
	}

	public String getPayCardType() {
		return payCardType;
	}

	public void setPayCardType(String payCardType) {
		this.payCardType = payCardType;
	}

	public String getBankLogoUrl() {
		return bankLogoUrl;
	}

	public void setBankLogoUrl(String bankLogoUrl) {
		this.bankLogoUrl = bankLogoUrl;
	}

	public String getCustomerInfo() {
		return customerInfo;
	}

	public void setCustomerInfo(String customerInfo) {
		this.customerInfo = customerInfo;
	}

}
