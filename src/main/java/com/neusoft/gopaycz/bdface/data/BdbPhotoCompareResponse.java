/*
 * Serializable face-comparison result with request id, pass flag, message and status, all held as
 * strings.
 */
package com.neusoft.gopaycz.bdface.data;

import java.io.Serializable;

/**
 * 人脸比对结果
 */
public class BdbPhotoCompareResponse implements Serializable {

	private static final long serialVersionUID = 665596371411848443L;

	private String reqId;
	/**
	 * pass is a string, so callers compare its text rather than a boolean.
	 */
	private String pass;
	private String msg;
	private String status;

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
