/*
 * Implements java.net.CookieStore on a private SharedPreferences file, so cookies survive restarts
 * and every instance sees the same data. add serialises each cookie to JSON under a "host|name"
 * key with an absolute expiry time in milliseconds. load parses every entry back and deletes
 * expired or unreadable ones as it reads, and get, getCookies and getURIs are all built from load.
 * A cookie matches a request when its stored host equals the request host or is a parent domain of
 * it; path and secure are stored but not checked when matching.
 */
package com.neusoft.gopaycz.core.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 保存在 SharedPreferences 中的 CookieStore，每个实例都读写同一份数据，重启后仍有效。
 * 键为 "主机|名称"，一个主机的同名 cookie 只保存一个。
 */
public class PersistentCookieStore implements CookieStore {

	private static final String PREF_NAME = "CookiePrefsFile";

	private final SharedPreferences pref;

	public PersistentCookieStore(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		// A leading dot is stripped so ".example.com" and "example.com" share one key; without a
		// domain attribute the request host is used.
		String host = cookie.getDomain() != null ? cookie.getDomain().replaceFirst("^\\.", "") : uri.getHost();
		String key = host + "|" + cookie.getName();
		// An already expired cookie, such as max-age 0 sent by a server, deletes the stored cookie
		// with the same key instead of being saved.
		if (cookie.hasExpired()) {
			pref.edit().remove(key).commit();
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("path", cookie.getPath());
			json.put("secure", cookie.getSecure());
			// Max-age is in seconds; -1 marks a cookie with no expiry, kept across restarts. E.g.
			// max-age 3600 added at time T stores T + 3,600,000 ms.
			json.put("expires", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
			pref.edit().putString(key, json.toString()).commit();
		} catch (JSONException e) {
			// CookieStore.add cannot throw checked exceptions, so the JSONException is wrapped.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<>();
		String host = uri.getHost();
		for (Map.Entry<String, HttpCookie> e : load().entrySet()) {
			// Host part of the key, everything before the last '|'.
			String domain = e.getKey().substring(0, e.getKey().lastIndexOf('|'));
			// Case-insensitive match on the host or a parent domain: stored "example.com" matches
			// "api.example.com" but not "badexample.com", and stored "api.example.com" does not
			// match "example.com".
			if (host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase()))) {
				result.add(e.getValue());
			}
		}
		return result;
	}

	@Override
	public List<HttpCookie> getCookies() {
		return new ArrayList<>(load().values());
	}

	@Override
	public List<URI> getURIs() {
		Set<URI> uris = new LinkedHashSet<>();
		for (String key : load().keySet()) {
			// Each stored host becomes an http URI; the LinkedHashSet drops duplicates when one
			// host has several cookies.
			uris.add(URI.create("http://" + key.substring(0, key.lastIndexOf('|'))));
		}
		return new ArrayList<>(uris);
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		String host = cookie.getDomain() != null ? cookie.getDomain().replaceFirst("^\\.", "") : uri.getHost();
		String key = host + "|" + cookie.getName();
		// Returns whether the key existed before removal.
		boolean had = pref.contains(key);
		pref.edit().remove(key).commit();
		return had;
	}

	@Override
	public boolean removeAll() {
		// Clears the whole preference file, so any entry in it is removed, cookie or not.
		boolean had = !pref.getAll().isEmpty();
		pref.edit().clear().commit();
		return had;
	}

	/**
	 * 读出所有未过期的 cookie，过期的同时删除
	 */
	private Map<String, HttpCookie> load() {
		Map<String, HttpCookie> cookies = new LinkedHashMap<>();
		long now = System.currentTimeMillis();
		for (Map.Entry<String, ?> e : pref.getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject(String.valueOf(e.getValue()));
				long expires = json.getLong("expires");
				// -1 never expires; any other time at or before now is deleted from storage during
				// this read.
				if (expires >= 0 && expires <= now) {
					pref.edit().remove(e.getKey()).commit();
					continue;
				}
				HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
				cookie.setPath(json.optString("path", "/"));
				cookie.setSecure(json.getBoolean("secure"));
				// Version 0, the same as cookies built by HttpCookieHelper.
				cookie.setVersion(0);
				if (expires >= 0) {
					// Remaining lifetime is recomputed: stored T + 3,600,000 read at T + 600,000
					// gives max-age 3000 seconds.
					cookie.setMaxAge((expires - now) / 1000);
				}
				cookies.put(e.getKey(), cookie);
			} catch (JSONException ex) {
				pref.edit().remove(e.getKey()).commit();
			}
		}
		return cookies;
	}
}
