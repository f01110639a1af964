/*
 * A serializable response holding a request id, a token and the person's name, ID number and
 * mobile number. All are plain getter/setter pairs, and any value the response leaves out stays
 * null.
 */
package com.neusoft.gopaycz.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对令牌
 */
public class PhotoCompareResponse implements Serializable {

	private static final long serialVersionUID = 230503385655936819L;

	private String reqId;
	private String token;
	private String name;
	private String idNumber;
	private String mobilenumber;

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

}
