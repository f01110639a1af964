/*
 * Serializable response holding a single Boolean flag, delivered by the isSignable.action call;
 * the flag is an object, so it can be null as well as true or false.
 */
package com.neusoft.gopaycz.ecard.data;

import java.io.Serializable;

public class IsSignableResponse implements Serializable {

	private static final long serialVersionUID = -1447941761417333692L;

	private Boolean isSignable;

	/**
	 * 获取isSignable
	 *
	 * @return isSignable isSignable
	 */

	public Boolean getSignable() {
		return isSignable;
	}

	/**
	 * 设置isSignable
	 *
	 * @param isSignable
	 *            isSignable
	 */

	public void setSignable(Boolean isSignable) {
		this.isSignable = isSignable;
	}

}
