/*
 * Checks for a connected active network and supplies a per-install device identifier, a random
 * UUID generated once and kept in private preferences.
 */
package com.neusoft.gopaycz.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * 网络与设备标识工具
 */
public class NetworkUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 设备标识：首次生成一个UUID并保存，之后一直使用它
	 */
	public static String getIMEIOrUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String id = sp.getString("uuid", null);
		// Only the first call generates an id; later calls return the stored one until the app's
		// data is cleared, and commit persists it before returning.
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
