/*
 * A serializable request holding a person's name, ID number and type, plus the API, business and
 * client type strings, a request id and a new password. All fields are plain getter/setter pairs
 * with no validation, and CzauthPasswordRestByFaceRequest inherits all of them.
 */
package com.neusoft.gopaycz.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对令牌请求
 */
public class PhotoCompareRequest implements Serializable {

	private static final long serialVersionUID = 538301304713693933L;

	private String name;
	private String idNumber;
	private String idType;
	private String apiType;
	private String businessType;
	private String clientType;
	private String requestId;
	/**
	 * Declared here, so every subclass also carries it.
	 */
	private String newPassword;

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

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getApiType() {
		return apiType;
	}

	public void setApiType(String apiType) {
		this.apiType = apiType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
