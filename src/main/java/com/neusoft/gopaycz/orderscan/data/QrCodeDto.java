/*
 * Serializable wrapper sent as the request body of queryCode, carrying the raw scanned text in
 * qrCodeStr.
 */
package com.neusoft.gopaycz.orderscan.data;

import java.io.Serializable;

/**
 * 扫到的二维码
 */
public class QrCodeDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qrCodeStr;

	public String getQrCodeStr() {
		return qrCodeStr;
	}

	public void setQrCodeStr(String qrCodeStr) {
		this.qrCodeStr = qrCodeStr;
	}

}
