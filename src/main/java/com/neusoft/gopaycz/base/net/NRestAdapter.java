/*
 * Builds a Retrofit 1 interface instance for one base URL. Set options with setCookie and
 * setTimeout, then call create(), which shows a toast and returns null when there is no network.
 * The inner Client applies the timeout to each connection. When a cookie store is set, Client
 * sends the stored cookies for the request URI as one Cookie header and saves every Set-Cookie
 * from the response. JacksonConverter uses the shared mapper for request and response bodies.
 */
package com.neusoft.gopaycz.base.net;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.base.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * retrofit 1 的接口创建器：请求体为 Jackson JSON，可带 cookie 和超时。
 * 回调用 NCallback，请求在后台线程执行，结果回到主线程。
 */
public class NRestAdapter<T> {

	private final Context context;

	private final String baseUrl;

	private final Class<? extends T> cls;

	/**
	 * When null, requests go out with no cookie handling at all.
	 */
	private CookieStore cookieStore;

	/**
	 * Defaults to 20 seconds, used for both connect and read. The value is read as each connection
	 * opens.
	 */
	private int timeout = 20;

	public NRestAdapter(Context context, String baseUrl, Class<? extends T> cls) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.cls = cls;
	}

	/**
	 * 请求时带上 cookieStore 中属于该主机的 cookie，响应的 Set-Cookie 存入 cookieStore
	 */
	public NRestAdapter<T> setCookie(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/**
	 * 连接和读取超时，单位秒
	 */
	public NRestAdapter<T> setTimeout(int seconds) {
		this.timeout = seconds;
		return this;
	}

	/**
	 * 没有网络时提示并返回 null
	 */
	public T create() {
		if (!NetworkUtil.isOpenNetwork(context)) {
			Toast.makeText(context, R.string.net_no_network, Toast.LENGTH_LONG).show();
			return null;
		}
		// Each create() builds a fresh RestAdapter. Client is an inner class and reads cookieStore
		// and timeout from this builder on every request.
		return new RestAdapter.Builder()
				.setEndpoint(baseUrl)
				.setClient(new Client())
				.setConverter(new JacksonConverter())
				.build()
				.create(cls);
	}

	private class Client extends UrlConnectionClient {

		@Override
		protected HttpURLConnection openConnection(Request request) throws IOException {
			HttpURLConnection connection = super.openConnection(request);
			// A timeout of 20 gives 20000 ms for each limit; 0 means no limit in
			// HttpURLConnection.
			connection.setConnectTimeout(timeout * 1000);
			connection.setReadTimeout(timeout * 1000);
			return connection;
		}

		@Override
		public Response execute(Request request) throws IOException {
			if (cookieStore == null) {
				return super.execute(request);
			}
			// The same URI is used both to pick the cookies to send and to file the received ones.
			URI uri = URI.create(request.getUrl());
			List<Header> headers = new ArrayList<>(request.getHeaders());
			StringBuilder cookies = new StringBuilder();
			// Joins name=value pairs with "; ", so cookies a=1 and b=2 give "a=1; b=2". Attributes
			// such as path are not sent.
			for (HttpCookie cookie : cookieStore.get(uri)) {
				cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
			}
			// When no cookie matches, no Cookie header is added at all rather than an empty one.
			if (cookies.length() > 0) {
				headers.add(new Header("Cookie", cookies.toString()));
			}
			// The Request is rebuilt with the extended header copy; method, URL and body stay
			// unchanged.
			Response response = super.execute(new Request(request.getMethod(), request.getUrl(), headers, request.getBody()));
			for (Header header : response.getHeaders()) {
				// Header names are compared case-insensitively. Each Set-Cookie value may parse
				// into several cookies, and all of them are stored.
				if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
					for (HttpCookie cookie : HttpCookie.parse(header.getValue())) {
						cookieStore.add(uri, cookie);
					}
				}
			}
			return response;
		}
	}

	/**
	 * Jackson 转换：请求体写成 JSON；同步接口的响应体读成返回类型
	 */
	private static class JacksonConverter implements Converter {

		@Override
		public Object fromBody(TypedInput body, Type type) throws ConversionException {
			try (InputStream in = body.in()) {
				// The target type comes from the interface method, so generic return types keep
				// their parameters. Any read error is wrapped in a ConversionException.
				return JsonUtil.om.readValue(in, JsonUtil.om.constructType(type));
			} catch (IOException e) {
				throw new ConversionException(e);
			}
		}

		@Override
		public TypedOutput toBody(Object object) {
			try {
				// Write errors surface as an unchecked IllegalArgumentException, because toBody
				// declares no checked exception.
				return new TypedByteArray("application/json; charset=UTF-8", JsonUtil.om.writeValueAsBytes(object));
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
