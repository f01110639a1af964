/*
 * Retrofit callback base that receives the raw Response and turns it into typed onSuccess or
 * onFailure calls. The target type is resolved once in the constructor with the shared Jackson
 * mapper. success() reads the body as UTF-8 text and parses it. failure() pulls an error code and
 * message out of a JSON body before delegating. Screens extend it inline and implement only the
 * two abstract methods.
 */
package com.neusoft.gopaycz.base.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.function.account.LoginModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * 接口回调（主线程）。
 * 成功：HTTP 2xx，响应体按 T 解析（T 为 String 时取原文，空响应体为 null）。
 * 失败：HTTP 错误时 errorCode 和 msg 取自响应体 {"code":..,"msg":..}，不是这种格式时 errorCode 为 HTTP 状态码；
 * 没有响应（网络错误、超时）时 statusCode 为0、errorCode 为 -10；响应体无法解析成 T 时 errorCode 为 10。
 * HTTP 401 表示未登录或登录已失效，先调用 kick() 再回调 onFailure。
 */
public abstract class NCallback<T> implements Callback<Response> {

	public static final int ERROR_NETWORK = -10;

	public static final int ERROR_PARSE = 10;

	private final Context context;

	/**
	 * Resolved once so generic targets such as List<AddressEntity> keep their element type, which
	 * a plain Class cannot carry.
	 */
	private final JavaType type;

	public NCallback(Context context, Class<T> cls) {
		this.context = context;
		this.type = JsonUtil.om.constructType(cls);
	}

	public NCallback(Context context, TypeReference<T> typeReference) {
		this.context = context;
		this.type = JsonUtil.om.constructType(typeReference);
	}

	public abstract void onSuccess(int statusCode, List<Header> headers, T data);

	public abstract void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error);

	@Override
	public final void success(Response result, Response response) {
		T data;
		try {
			String body = text(response);
			// Compared on the raw class, so a String target skips JSON entirely and receives the
			// text as is, including an empty string.
			if (type.getRawClass() == String.class) {
				data = (T) body;
			} else {
				data = body.isEmpty() ? null : JsonUtil.om.<T>readValue(body, type);
			}
		} catch (IOException e) {
			// A parse error becomes onFailure with the real HTTP status, so a 200 carrying bad
			// JSON still counts as a failure.
			onFailure(response.getStatus(), response.getHeaders(), ERROR_PARSE, e.getMessage(), e);
			return;
		}
		onSuccess(response.getStatus(), response.getHeaders(), data);
	}

	@Override
	public final void failure(RetrofitError error) {
		Response response = error.getResponse();
		if (response == null) {
			onFailure(0, new ArrayList<Header>(), ERROR_NETWORK, error.getMessage(), error);
			return;
		}
		int errorCode = response.getStatus();
		String msg = response.getReason();
		try {
			// An empty body, or one without a code field, keeps the HTTP status and reason. For
			// example, a 500 with {"code":7,"msg":"x"} gives errorCode 7 and msg "x", while a 500
			// with an HTML page gives errorCode 500.
			JsonNode node = JsonUtil.om.readTree(text(response));
			if (node != null && node.has("code")) {
				errorCode = node.get("code").asInt();
				// A code without msg sets msg to null, which drops the HTTP reason.
				msg = node.path("msg").asText(null);
			}
		} catch (IOException e) {
			// 不是 {"code","msg"} 格式，保留 HTTP 状态码
		}
		// kick runs before onFailure, so the subclass sees the login already cleared. The first
		// argument stays the HTTP status even when errorCode came from the body.
		if (response.getStatus() == 401) {
			kick();
		}
		onFailure(response.getStatus(), response.getHeaders(), errorCode, msg, error);
	}

	/**
	 * 登录失效：清除登录信息（发出退出登录广播）并打开登录界面
	 */
	protected void kick() {
		LoginModel.Instance(context).setLoginFailed();
		LoginModel.Instance(context).startLoginActivity();
	}

	/**
	 * retrofit 已把响应体读入内存（TypedByteArray）
	 */
	private static String text(Response response) {
		if (response.getBody() == null) {
			return "";
		}
		// Decoded as UTF-8 whatever charset the response declares.
		return new String(((TypedByteArray) response.getBody()).getBytes(), StandardCharsets.UTF_8);
	}
}
