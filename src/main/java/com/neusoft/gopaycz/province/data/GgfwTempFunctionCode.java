/*
 * Serializable holder for a single temporary function code string, as returned by the server, with
 * plain accessors.
 */
package com.neusoft.gopaycz.province.data;

import java.io.Serializable;

/**
 * 省平台临时功能码
 */
public class GgfwTempFunctionCode implements Serializable {

	private static final long serialVersionUID = 173329510917911905L;

	private String tempFunctionCode;

	public String getTempFunctionCode() {
		return tempFunctionCode;
	}

	public void setTempFunctionCode(String tempFunctionCode) {
		this.tempFunctionCode = tempFunctionCode;
	}

}
