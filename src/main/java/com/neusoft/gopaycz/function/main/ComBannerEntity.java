/*
 * Serializable home-page banner with a title, an image url and a detail url, compared by value.
 */
package com.neusoft.gopaycz.function.main;

import java.io.Serializable;
import java.util.Objects;

/**
 * 首页轮播图
 */
public class ComBannerEntity implements Serializable {

	private String title;
	private String imageUrl;
	private String detailUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without reaching the cast.
		if (!(o instanceof ComBannerEntity)) {
			return false;
		}
		ComBannerEntity other = (ComBannerEntity) o;
		// Objects.equals treats two null fields as equal, and hashCode hashes the same three
		// fields, so equal banners always share a hash code.
		return Objects.equals(title, other.title) && Objects.equals(imageUrl, other.imageUrl)
				&& Objects.equals(detailUrl, other.detailUrl);
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, imageUrl, detailUrl);
	}
}
