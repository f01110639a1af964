/*
 * Serializable holder that pairs a type code with its display name; both stay settable after
 * construction.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

public class AuthExtra implements Serializable {

	/**
	 * A fixed ID lets Java serialization read stored instances while this value stays unchanged.
	 */
	private static final long serialVersionUID = 5999024377903299911L;
	// 类型
	private String siTypeCode;
	// 类型名称
	private String siTypeName;

	public AuthExtra(String siTypeCode, String siTypeName) {
		this.siTypeCode = siTypeCode;
		this.siTypeName = siTypeName;
	}

	public String getSiTypeCode() {
		return siTypeCode;
	}

	public void setSiTypeCode(String siTypeCode) {
		this.siTypeCode = siTypeCode;
	}

	public String getSiTypeName() {
		return siTypeName;
	}

	public void setSiTypeName(String siTypeName) {
		this.siTypeName = siTypeName;
	}

}
