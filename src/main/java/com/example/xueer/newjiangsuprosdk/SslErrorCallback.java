/*
 * Settles a pending WebView SSL error from the outcome of an OkHttp request: the page may go on
 * loading only if that request got a successful response.
 */
package com.example.xueer.newjiangsuprosdk;

import android.webkit.SslErrorHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// 请求回调
/* package */ class SslErrorCallback implements Callback {
    final CustomWebView customWebView;
    final SslErrorHandler handler;

    SslErrorCallback(final CustomWebView customWebView, final SslErrorHandler handler) {
        this.customWebView = customWebView;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.cancel();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful means a 2xx status; any other status, like a network failure, cancels the
        // load.
        if (response.isSuccessful()) {
            handler.proceed();
        } else {
            handler.cancel();
        }
        response.close();
    }

}
