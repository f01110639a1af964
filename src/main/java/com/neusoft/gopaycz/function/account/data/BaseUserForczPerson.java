/*
 * One person linked to an account and held in BaseUserForcz's associatedPersons list: an id, a
 * name and a person number, all strings.
 */
package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 账户关联的人员
 */
public class BaseUserForczPerson implements Serializable {

	private String id;
	private String name;
	/**
	 * personNumber is kept separately from id; nothing here ties the two together.
	 */
	private String personNumber;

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

	public String getPersonNumber() {
		return personNumber;
	}

	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}
}
