/*
 * Serializable holder returned by getInfo, pairing an MzPubApplyInfo record with an enable flag
 * that is false until set.
 */
package com.neusoft.gopaycz.designated.data;

import java.io.Serializable;

/**
 * 门诊指定信息
 */
public class MzPubApplyInfoDto implements Serializable{

	private static final long serialVersionUID = -8812707179523360409L;

	/** 门诊信息 */
	private MzPubApplyInfo mzPubApplyInfo;
	
	/** 是否开启 */
	private boolean enable;

	public MzPubApplyInfo getMzPubApplyInfo() {
		return mzPubApplyInfo;
	}

	public void setMzPubApplyInfo(MzPubApplyInfo mzPubApplyInfo) {
		this.mzPubApplyInfo = mzPubApplyInfo;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
}
