/*
 * Finds the device's first non-loopback IPv4 address, stores it in private SharedPreferences, and
 * reads it back later; until saveIpAddress has run, getIpAddress returns 127.0.0.1.
 */
package com.neusoft.gopaycz.base.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机IP地址：查询后保存，支付时读取
 */
public class IpAddressUtil {

	private static final String PREF = "ip_address";

	/**
	 * 取本机第一个非回环的IPv4地址并保存
	 */
	public static void saveIpAddress(Context context) {
		String ip = "127.0.0.1";
		try {
			outer:
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte raw address means IPv4, so 16-byte IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						ip = address.getHostAddress();
						break outer;
					}
				}
			}
		} catch (Exception e) {
			// Any enumeration error still falls through to store whatever ip holds, usually the
			// loopback default.
			LogUtil.e(IpAddressUtil.class, e.getMessage());
		}
		// The file name and the key are both PREF; commit writes synchronously, so the value is
		// readable as soon as this returns.
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(PREF, ip).commit();
	}

	public static String getIpAddress(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(PREF, "127.0.0.1");
	}
}
