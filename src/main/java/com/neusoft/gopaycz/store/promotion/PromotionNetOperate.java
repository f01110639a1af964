/*
 * Declares two store-server calls. One returns the splash advertisement images for a city id as a
 * list; the other returns the theme configuration as a raw string for the caller to parse.
 */
package com.neusoft.gopaycz.store.promotion;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.global.Urls;
import com.neusoft.gopaycz.store.promotion.data.ECSplashScreenEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 启动页广告和主题配置接口
 */
public interface PromotionNetOperate {

    @POST(Urls.url_ad_imagelist)
    void getAdImageList(@Path("cityid") String cityId, NCallback<List<ECSplashScreenEntity>> callback);

    @POST(Urls.url_theme_config)
    void getThemeConfig(NCallback<String> callback);
}
