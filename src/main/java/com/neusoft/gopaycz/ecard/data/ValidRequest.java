/*
 * Wraps a single business sequence string, serializable so it can pass between components.
 */
package com.neusoft.gopaycz.ecard.data;

import java.io.Serializable;

/**
 * 电子社保卡SDK返回的业务流水
 */
public class ValidRequest implements Serializable {

	private static final long serialVersionUID = 530637589289013799L;

	private String busiSeq;

	public String getBusiSeq() {
		return busiSeq;
	}

	public void setBusiSeq(String busiSeq) {
		this.busiSeq = busiSeq;
	}

}
