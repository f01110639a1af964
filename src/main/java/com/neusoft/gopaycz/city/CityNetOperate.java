/*
 * Retrofit interface that posts to the city list path and delivers a list of AreaEntity to an
 * NCallback.
 */
package com.neusoft.gopaycz.city;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.city.data.AreaEntity;

import java.util.List;

import retrofit.http.POST;

public interface CityNetOperate {
    @POST("/city/list.ch")
    void getList(NCallback<List<AreaEntity>> callback);
}
