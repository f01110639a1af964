/*
 * Serializable holder for one product image, keeping only the large image's text value.
 */
package com.neusoft.gopaycz.function.drugdetail.data;

import java.io.Serializable;

/**
 * 商品图片
 */
public class ProductImageEntity implements Serializable {

	private String large;

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}
}
