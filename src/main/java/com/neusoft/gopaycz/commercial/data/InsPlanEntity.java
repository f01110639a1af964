/*
 * Serializable insurance plan with id, name, description, lowest price, category and entry page
 * URL.
 */
package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 保险方案
 */
public class InsPlanEntity implements Serializable {

	/**
	 * Boxed Long, so an unset id stays null instead of reading as 0.
	 */
	private Long id;
	private String planName;
	private String desc;
	/**
	 * BigDecimal keeps money exact; StrUtil's getBigDecimalString and getBigDecimalStringPrice
	 * format such values for display.
	 */
	private BigDecimal minprice;
	private String category;
	private String indexUrl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public BigDecimal getMinprice() {
		return minprice;
	}

	public void setMinprice(BigDecimal minprice) {
		this.minprice = minprice;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}
}
