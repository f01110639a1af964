/*
 * Serializable response carrying one boolean flag, read through isSiType; the network interface
 * maps it as the result of its isSiType.action call.
 */
package com.neusoft.gopaycz.ecard.data;

import java.io.Serializable;

public class IsSiTypeResponse implements  Serializable {

	private static final long serialVersionUID = 3145254797692514260L;

	private boolean siType;

	/**
	 * 获取siType
	 *
	 * @return siType siType
	 */

	public boolean isSiType() {
		return siType;
	}

	/**
	 * 设置siType
	 *
	 * @param siType
	 *            siType
	 */

	public void setSiType(boolean siType) {
		this.siType = siType;
	}

}
