/*
 * Serializable city or area record with a numeric id, a code and a display name.
 */
package com.neusoft.gopaycz.city.data;

import java.io.Serializable;

/**
 * 城市/区域
 */
public class AreaEntity implements Serializable {

	/**
	 * Primitive int, so an unset id reads as 0, never null.
	 */
	private int id;
	private String code;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
