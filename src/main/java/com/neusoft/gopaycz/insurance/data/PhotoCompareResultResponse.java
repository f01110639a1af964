/*
 * A serializable result of a photo comparison: an int result code and a reason string. The result
 * defaults to 0 and the reason to null when they are absent.
 */
package com.neusoft.gopaycz.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对结果
 */
public class PhotoCompareResultResponse implements Serializable {

	private static final long serialVersionUID = 892039904374970964L;

	private int result;
	private String reason;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
