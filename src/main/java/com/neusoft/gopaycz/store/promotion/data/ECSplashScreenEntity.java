/*
 * Holds the image address of one splash-screen advertisement; it is the element type of the
 * advertisement list call.
 */
package com.neusoft.gopaycz.store.promotion.data;

import java.io.Serializable;

/**
 * 启动页广告图
 */
public class ECSplashScreenEntity implements Serializable {

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
