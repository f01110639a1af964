/*
 * Serializable wrapper whose only content is a LoginDataProv held in the extension field, so the
 * tokens are read through getExtension.
 */
package com.neusoft.gopaycz.province.data;

import java.io.Serializable;

/**
 * 省平台个人基本信息
 */
public class BaseUserProv implements Serializable {

	private static final long serialVersionUID = 768437819413349071L;

	private LoginDataProv extension;

	public LoginDataProv getExtension() {
		return extension;
	}

	public void setExtension(LoginDataProv extension) {
		this.extension = extension;
	}

}
