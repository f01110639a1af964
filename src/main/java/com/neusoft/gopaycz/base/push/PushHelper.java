/*
 * Holds only the Retrofit interface for push binding. Both calls answer through NCallback<String>,
 * so the body arrives as raw text. The phone id and token fill placeholders in the URL path.
 */
package com.neusoft.gopaycz.base.push;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.global.Urls;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 推送：把本机推送码绑定到当前登录用户
 */
public class PushHelper {

	public interface PushInterface {

		/**
		 * 绑定设备和推送码，成功返回 "OK"
		 */
		@POST(Urls.url_bindphone)
		void bindPhone(@Path("phoneid") String phoneId, @Path("token") String token, NCallback<String> callback);

		/**
		 * 解除当前用户的绑定
		 */
		@POST(Urls.url_unbindphone)
		void unbindPhone(NCallback<String> callback);
	}
}
