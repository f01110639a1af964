package com.neusoft.gopaycz.account.data;

import java.io.Serializable;

/**
 * 会员扩展信息
 */
public class ComMemberInfo implements Serializable {

	private boolean entAuth;
	private boolean queryCard;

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
}
