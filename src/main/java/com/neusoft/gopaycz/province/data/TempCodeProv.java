/*
 * Serializable object carrying an access token together with a function type and a function code.
 * All three fields are plain strings with accessors and no validation.
 */
package com.neusoft.gopaycz.province.data;

import java.io.Serializable;

/**
 * 省平台临时功能码请求
 */
public class TempCodeProv implements Serializable {

	private static final long serialVersionUID = 259443127855803224L;

	private String accessTokenProv;
	private String functionType;
	private String functionCode;

	public String getAccessTokenProv() {
		return accessTokenProv;
	}

	public void setAccessTokenProv(String accessTokenProv) {
		this.accessTokenProv = accessTokenProv;
	}

	public String getFunctionType() {
		return functionType;
	}

	public void setFunctionType(String functionType) {
		this.functionType = functionType;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

}
