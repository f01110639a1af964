/*
 * Carries extra account details reached through User.czUser: linked persons as BaseUserForczPerson
 * entries, a user type, a head image URL, a real-name flag, an organization and a main company
 * number, all through plain accessors with no logic.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;
import java.util.List;

/**
 * 账户的常州扩展信息
 */
public class BaseUserForcz implements Serializable {

	/**
	 * The person list is null until set, so callers check it before iterating.
	 */
	private List<BaseUserForczPerson> associatedPersons;
	private String userType;
	private String headImgUrl;
	/**
	 * This is a Boolean object rather than a boolean, so it has three states: true, false, or null
	 * when never set. Unboxing the null value into a boolean throws a NullPointerException.
	 */
	private Boolean hasRealNameAuth;
	private String organization;
	private String mainCompanyNumber;

	public List<BaseUserForczPerson> getAssociatedPersons() {
		return associatedPersons;
	}

	public void setAssociatedPersons(List<BaseUserForczPerson> associatedPersons) {
		this.associatedPersons = associatedPersons;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public Boolean getHasRealNameAuth() {
		return hasRealNameAuth;
	}

	public void setHasRealNameAuth(Boolean hasRealNameAuth) {
		this.hasRealNameAuth = hasRealNameAuth;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getMainCompanyNumber() {
		return mainCompanyNumber;
	}

	public void setMainCompanyNumber(String mainCompanyNumber) {
		this.mainCompanyNumber = mainCompanyNumber;
	}
}
