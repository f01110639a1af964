package com.neusoft.gopaycz.base.push;

import com.neusoft.gopaycz.base.net.NCallback;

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
		@POST("/push/v1.0/bind/{deviceId}/{pushId}.do")
		void bindPhone(@Path("deviceId") String deviceId, @Path("pushId") String pushId, NCallback<String> callback);

		/**
		 * 解除当前用户的绑定
		 */
		@POST("/push/v1.0/unbind.do")
		void unbindPhone(NCallback<String> callback);
	}
}
