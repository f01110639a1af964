/*
 * Serializable bean that carries the results of a login: login data, uid, member info, user level,
 * and the same type code and name pair as AuthExtra. Each field is null until its setter runs.
 */
package com.neusoft.gopaycz.function.account.data;

import com.neusoft.gopaycz.account.data.ComMemberInfo;

import java.io.Serializable;

// login response data
public class LoginResponseData implements Serializable {

	// login data
	private LoginData loginData;
	// login uid
	private String uid;
	// com member info
	private ComMemberInfo comMemberInfo;
	// user level
	private String userLevel;
	// 类型
	private String siTypeCode;
	// 类型名称
	private String siTypeName;

	/**
	 * Java serialization also writes the nested LoginData and ComMemberInfo, so writing this
	 * object fails if a non-null value is of a type that is not Serializable.
	 */
	public LoginData getLoginData() {
		return loginData;
	}

	public void setLoginData(LoginData loginData) {
		this.loginData = loginData;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public ComMemberInfo getComMemberInfo() {
		return comMemberInfo;
	}

	public void setComMemberInfo(ComMemberInfo comMemberInfo) {
		this.comMemberInfo = comMemberInfo;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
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
}
