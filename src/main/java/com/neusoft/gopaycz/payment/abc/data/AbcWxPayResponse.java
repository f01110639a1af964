/*
 * Serializable holder for seven WeChat payment parameters, all strings. AbcWxPayAgent copies each
 * into the matching PayReq field: sub_appid into appId, partnerid into partnerId, prepayid into
 * prepayId, packagevalue into packageValue and noncestr into nonceStr. timestamp and sign go into
 * timeStamp and sign unchanged.
 */
package com.neusoft.gopaycz.payment.abc.data;

import java.io.Serializable;

/**
 * 农行微信支付参数（由H5页面给出）
 */
public class AbcWxPayResponse implements Serializable {

	private String sub_appid;
	private String partnerid;
	private String prepayid;
	private String packagevalue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getSub_appid() {
		return sub_appid;
	}

	public void setSub_appid(String sub_appid) {
		this.sub_appid = sub_appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackagevalue() {
		return packagevalue;
	}

	public void setPackagevalue(String packagevalue) {
		this.packagevalue = packagevalue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
