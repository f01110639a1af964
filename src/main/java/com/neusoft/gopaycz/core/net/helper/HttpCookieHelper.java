/*
 * Builds a version-0 session cookie scoped to a URI's host with path "/".
 */
package com.neusoft.gopaycz.core.net.helper;

import java.net.HttpCookie;
import java.net.URI;

/**
 * Cookie 生成
 */
public class HttpCookieHelper {

	/**
	 * 生成属于 uri 主机、路径为 / 的会话 cookie
	 */
	public static HttpCookie genCookie(URI uri, String name, String value) {
		HttpCookie cookie = new HttpCookie(name, value);
		// With the domain set to the host, PersistentCookieStore stores this cookie under
		// "host|name".
		cookie.setDomain(uri.getHost());
		cookie.setPath("/");
		cookie.setVersion(0);
		return cookie;
	}
}
