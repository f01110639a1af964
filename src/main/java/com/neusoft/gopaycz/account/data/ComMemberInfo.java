/*
 * Serializable bean of a member's extra profile fields, which the profile update returns and
 * LoginModel stores. The sex code and the sex name are linked one way only: setSexName recomputes
 * sex, while setSex leaves sexName untouched.
 */
package com.neusoft.gopaycz.account.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 会员扩展信息
 */
public class ComMemberInfo implements Serializable {

	private boolean entAuth;
	private boolean queryCard;
	private String userName;
	private String userRandomNo;
	private Integer sex;
	private String sexName;
	private Date birthday;
	private String email;
	private String avatar;

	public boolean isEntAuth() {
		return entAuth;
	}

	public void setEntAuth(boolean entAuth) {
		this.entAuth = entAuth;
	}

	public boolean isQueryCard() {
		return queryCard;
	}

	public void setQueryCard(boolean queryCard) {
		this.queryCard = queryCard;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRandomNo() {
		return userRandomNo;
	}

	public void setUserRandomNo(String userRandomNo) {
		this.userRandomNo = userRandomNo;
	}

	/** 性别代码：1 男，2 女，0 保密 */
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getSexName() {
		return sexName;
	}

	/** 按名称同时设置性别代码 */
	public void setSexName(String sexName) {
		this.sexName = sexName;
		// Anything other than "男" or "女", null included, gives 0; for example, "女" gives 2. When
		// both setters are used, whichever runs last decides sex.
		this.sex = "男".equals(sexName) ? 1 : "女".equals(sexName) ? 2 : 0;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
