/*
 * Serializable electronic social security card record, returned by OrderScanNetOperate.getCardInfo
 * for one person. Identity numbers, bank fields and the photo are all kept as plain strings, with
 * no validation or formatting in this class.
 */
package com.neusoft.gopaycz.orderscan.data;

import java.io.Serializable;

/**
 * 电子社保卡信息
 */
public class MgwCoreOnliceSiCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 姓名 */
	private String name;
	/** 身份证号 */
	private String idCode;
	/** 社会保障号 */
	private String siCode;
	/** 银行编码，决定卡面 */
	private String bandType;
	/** 银行卡号 */
	private String bandNo;
	/** 照片，Base64 */
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getSiCode() {
		return siCode;
	}

	public void setSiCode(String siCode) {
		this.siCode = siCode;
	}

	public String getBandType() {
		return bandType;
	}

	public void setBandType(String bandType) {
		this.bandType = bandType;
	}

	public String getBandNo() {
		return bandNo;
	}

	public void setBandNo(String bandNo) {
		this.bandNo = bandNo;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
