/*
 * Serializable response of queryCode; it wraps a single MedStoreOrderEntity and has no other
 * fields.
 */
package com.neusoft.gopaycz.orderscan.data;

import java.io.Serializable;

/**
 * 二维码识别结果
 */
public class QrResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private MedStoreOrderEntity medStoreOrderEntity;

	public MedStoreOrderEntity getMedStoreOrderEntity() {
		return medStoreOrderEntity;
	}

	public void setMedStoreOrderEntity(MedStoreOrderEntity medStoreOrderEntity) {
		this.medStoreOrderEntity = medStoreOrderEntity;
	}

}
