/*
 * A serializable request body that holds only a person id and a new phone number, with plain
 * getters and setters and no checks.
 */
package com.neusoft.gopaycz.insurance.data;

import java.io.Serializable;

/**
 * 修改参保人信息请求
 */
public class ModifyPersonInfoDto implements Serializable {

	private static final long serialVersionUID = 236632368180390407L;

	private String id;
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
