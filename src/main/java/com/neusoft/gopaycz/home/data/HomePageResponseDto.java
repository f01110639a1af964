/*
 * Serializable home page data that carries only the banner list; the getter returns the stored
 * list itself, which may be null.
 */
package com.neusoft.gopaycz.home.data;

import com.neusoft.gopaycz.function.main.ComBannerEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 首页数据
 */
public class HomePageResponseDto implements Serializable {

	private List<ComBannerEntity> bannerList;

	public List<ComBannerEntity> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<ComBannerEntity> bannerList) {
		this.bannerList = bannerList;
	}
}
