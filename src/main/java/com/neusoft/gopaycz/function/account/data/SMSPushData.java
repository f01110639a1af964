/*
 * Request body for sending a text message: the target mobile number, an int template id and a list
 * of string-to-string parameter maps.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 短信发送请求
 */
public class SMSPushData implements Serializable {

	private String mobile;
	/**
	 * templateId is primitive, so it reads 0 when never set.
	 */
	private int templateId;
	/**
	 * Each list element is its own map; the list is null until set.
	 */
	private List<HashMap<String, String>> params;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public List<HashMap<String, String>> getParams() {
		return params;
	}

	public void setParams(List<HashMap<String, String>> params) {
		this.params = params;
	}
}
