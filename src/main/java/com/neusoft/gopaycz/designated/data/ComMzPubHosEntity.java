/*
 * Serializable record for one institution, as returned in a list by getOrgList. It holds a numeric
 * id, a code, a name, an area, an address and two flags, each read and written through a plain
 * getter and setter. Being Serializable lets instances be put into Intent extras or Bundles.
 */
package com.neusoft.gopaycz.designated.data;

import java.io.Serializable;

/**
 * 指定医疗机构
 */
public class ComMzPubHosEntity implements Serializable{

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4236700576096819184L;
	
	/** 序号 */
	private Long id;
	
	/** 医疗机构代码 */
	private String hosNum;
	
	/** 医疗机构名称 */
	private String hosName;
	
	/** 区域 */
	private String hosArea;
	
	/** 医疗机构地址 */
	private String hosAddress;
	
	/** 是否支持医保 */
	private boolean zgsign;
	
	/** 是否支持居民 */
	private boolean jmsign;

	/**
	 * The id is a boxed Long, so it is null when never set, while the two boolean flags default to
	 * false.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getHosNum() {
		return hosNum;
	}

	public void setHosNum(String hosNum) {
		this.hosNum = hosNum;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getHosArea() {
		return hosArea;
	}

	public void setHosArea(String hosArea) {
		this.hosArea = hosArea;
	}

	public String getHosAddress() {
		return hosAddress;
	}

	public void setHosAddress(String hosAddress) {
		this.hosAddress = hosAddress;
	}

	public boolean isZgsign() {
		return zgsign;
	}

	public void setZgsign(boolean zgsign) {
		this.zgsign = zgsign;
	}

	public boolean isJmsign() {
		return jmsign;
	}

	public void setJmsign(boolean jmsign) {
		this.jmsign = jmsign;
	}
	
}
