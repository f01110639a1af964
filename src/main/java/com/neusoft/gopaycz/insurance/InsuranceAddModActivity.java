/*
 * Declares a Retrofit interface that puts a region code into the URL path and returns the matching
 * SITypeEntity asynchronously through an NCallback.
 */
package com.neusoft.gopaycz.insurance;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 新增/修改参保人用到的参保地接口
 */
public class InsuranceAddModActivity {

	/**
	 * 按参保地编码取参保地
	 */
	public interface SitypeOperation {
		@POST("/sitype/v1.0/get/{code}.action")
		void getSiTypeByCode(@Path("code") String code, NCallback<SITypeEntity> callback);
	}
}
