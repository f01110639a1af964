/*
 * Carries the city, identity number, name, person id and sign number sent with an electronic
 * social security card signing request, serializable so it can travel in intents or bundles.
 */
package com.neusoft.gopaycz.ecard.data;

import java.io.Serializable;

/**
 * 电子社保卡签名请求
 */
public class ECardSignDto implements Serializable {

	/**
	 * Fixed serialisation version; changing it makes earlier serialised forms unreadable.
	 */
	private static final long serialVersionUID = 534261937904375715L;

	private String cityId;
	private String idNo;
	private String name;
	private String personId;
	private String signNo;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getSignNo() {
		return signNo;
	}

	public void setSignNo(String signNo) {
		this.signNo = signNo;
	}

}
