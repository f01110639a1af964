/*
 * Caches the default shipping address in shared preferences as JSON under one key; saveAddress
 * writes it and clearAddressCache removes it.
 */
package com.neusoft.gopaycz.function.address;

import android.content.Context;

import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.function.address.data.AddressEntity;

/**
 * 默认收货地址的本地缓存
 */
public class AddressUtils {

	private static final String PREF_DEFAULT_ADDRESS = "pref_default_address";

	public static void saveAddress(Context context, AddressEntity address) {
		// Errors are only logged; if encoding fails, setSharePref is never reached and the
		// previously cached value stays in place.
		try {
			AppGlobalHelper.setSharePref(context, PREF_DEFAULT_ADDRESS, JsonUtil.encode(address));
		} catch (Exception e) {
			LogUtil.e(AddressUtils.class, e.getMessage());
		}
	}

	/**
	 * 清除缓存，退出登录时调用
	 */
	public static void clearAddressCache(Context context) {
		AppGlobalHelper.clearSharePref(context, PREF_DEFAULT_ADDRESS);
	}
}
