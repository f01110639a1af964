/*
 * Lets Universal Image Loader fetch http and https images through a supplied OkHttp client. Other
 * URI schemes stay with the base downloader.
 */
package com.neusoft.gopaycz.base.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Universal Image Loader 的网络图片下载，使用 OkHttp
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

	private final OkHttpClient client;

	public OkHttpImageDownloader(Context context, OkHttpClient client) {
		super(context);
		this.client = client;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		Request request = new Request.Builder().url(imageUri).build();
		// A blocking call, run on the loader's own worker thread.
		ResponseBody body = client.newCall(request).execute().body();
		// The body length is narrowed to int so the loader knows the size. An unknown length comes
		// through as -1.
		return new ContentLengthInputStream(body.byteStream(), (int) body.contentLength());
	}
}
