package com.neusoft.gopaycz.ecard.data;

import java.io.Serializable;

/**
 * Request body sent by EcardNetOperate.getLocalIsSitype. Its serialized field names must match
 * what the endpoint expects.
 */
public class IsSiTypeRequest implements  Serializable {

	/**
	 * Changing this ID makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1309882828046998954L;

	private String idNumber;

	private String siTypeCode;

	private String name;

	/**
	 * 获取idNumber
	 *
	 * @return idNumber idNumber
	 */

	public String getIdNumber() {
		return idNumber;
	}

	/**
	 * 设置idNumber
	 *
	 * @param idNumber
	 *            idNumber
	 */

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * 获取siTypeCode
	 *
	 * @return siTypeCode siTypeCode
	 */

	public String getSiTypeCode() {
		return siTypeCode;
	}

	/**
	 * 设置siTypeCode
	 *
	 * @param siTypeCode
	 *            siTypeCode
	 */

	public void setSiTypeCode(String siTypeCode) {
		this.siTypeCode = siTypeCode;
	}

	/**
	 * 获取name
	 *
	 * @return name name
	 */

	public String getName() {
		return name;
	}

	/**
	 * 设置name
	 *
	 * @param name
	 *            name
	 */

	public void setName(String name) {
		this.name = name;
	}

}
