/*
 * A serializable person record, passed whole between screens as an intent extra. The base-info
 * screen reads and changes it, and it is the body of the add request. Every field is a plain
 * getter/setter pair with no validation, and unset fields keep Java defaults (null, 0 or false).
 */
package com.neusoft.gopaycz.insurance.data;

import com.neusoft.gopaycz.ecard.data.ValidRequest;
import java.io.Serializable;

/**
 * 参保人信息
 */
public class PersonInfoEntity implements Serializable {

	/**
	 * This fixed serial version lets serialized instances from before a field change still
	 * deserialize.
	 */
	private static final long serialVersionUID = 286907591918511104L;

	private String id;
	private String name;
	private String idCardNo;
	private String sex;
	private int age;
	private String phone;
	/**
	 * A numeric string. The base-info screen writes the spinner position plus 1 and hides the
	 * relation when the value is 0 or less.
	 */
	private String relation;
	/**
	 * Hides the set-default button once true. After a successful setDefault call, the screen sets
	 * it locally.
	 */
	private boolean def;
	/**
	 * Chooses the certified or uncertified label, and is passed as ReadOnly to the identity
	 * screen.
	 */
	private boolean auth;
	private boolean sitype;
	/**
	 * The base-info screen fills the code and the name below together from the selected
	 * SITypeEntity, and it shows only the name.
	 */
	private String siTypeCode;
	private String siTypeName;
	private String siNo;
	private String cardStatus;
	private String account;
	private String mbBalance;
	private String password;
	private String bankNo;
	private String bankPhone;
	private String smsVeriCode;
	private int cityId;
	private String mgwId;
	private String ecardNo;
	/**
	 * Must itself be serializable, or serializing this object as an intent extra fails.
	 */
	private ValidRequest validRequest;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public boolean isSitype() {
		return sitype;
	}

	public void setSitype(boolean sitype) {
		this.sitype = sitype;
	}

	public String getSiTypeCode() {
		return siTypeCode;
	}

	public void setSiTypeCode(String siTypeCode) {
		this.siTypeCode = siTypeCode;
	}

	public String getSiTypeName() {
		return siTypeName;
	}

	public void setSiTypeName(String siTypeName) {
		this.siTypeName = siTypeName;
	}

	public String getSiNo() {
		return siNo;
	}

	public void setSiNo(String siNo) {
		this.siNo = siNo;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMbBalance() {
		return mbBalance;
	}

	public void setMbBalance(String mbBalance) {
		this.mbBalance = mbBalance;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBankPhone() {
		return bankPhone;
	}

	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}

	public String getSmsVeriCode() {
		return smsVeriCode;
	}

	public void setSmsVeriCode(String smsVeriCode) {
		this.smsVeriCode = smsVeriCode;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getMgwId() {
		return mgwId;
	}

	public void setMgwId(String mgwId) {
		this.mgwId = mgwId;
	}

	public String getEcardNo() {
		return ecardNo;
	}

	public void setEcardNo(String ecardNo) {
		this.ecardNo = ecardNo;
	}

	public ValidRequest getValidRequest() {
		return validRequest;
	}

	public void setValidRequest(ValidRequest validRequest) {
		this.validRequest = validRequest;
	}

}
