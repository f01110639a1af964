/*
 * One shipping address: aid, recipient name, phone, address text, regionid and the def flag, with
 * plain accessors.
 */
package com.neusoft.gopaycz.function.address.data;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressEntity implements Serializable {

	private String aid;

	private String name;

	private String phone;

	private String address;

	private String regionid;

	/**
	 * def marks the default address; DefaultAddressAgent takes the first entry where it is true
	 * and otherwise falls back to the first entry.
	 */
	private boolean def;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}
}
