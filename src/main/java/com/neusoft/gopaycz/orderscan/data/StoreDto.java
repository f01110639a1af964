/*
 * Serializable store record returned by getPayMethod for a store code, holding the store's name
 * and two flags. siPay and onlyOwnPaySupported are primitive booleans, so they read false when
 * unset and are reached through is-prefixed getters.
 */
package com.neusoft.gopaycz.orderscan.data;

import java.io.Serializable;

/**
 * 药店支付方式
 */
public class StoreDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String storeCode;
	private String storeName;
	private boolean siPay;
	private boolean onlyOwnPaySupported;

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isSiPay() {
		return siPay;
	}

	public void setSiPay(boolean siPay) {
		this.siPay = siPay;
	}

	public boolean isOnlyOwnPaySupported() {
		return onlyOwnPaySupported;
	}

	public void setOnlyOwnPaySupported(boolean onlyOwnPaySupported) {
		this.onlyOwnPaySupported = onlyOwnPaySupported;
	}

}
