/*
 * Exposes the inherited open-network check under the name isNetworkAvailable for callers in this
 * package.
 */
package com.neusoft.commpay.base.core.utils;

import android.content.Context;

/**
 * 网络工具
 */
public class NetworkUtil extends com.neusoft.gopaycz.base.utils.NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return isOpenNetwork(context);
	}
}
