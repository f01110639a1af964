/*
 * Builds a Retrofit service of type T for one configured host, pairing an OkHttp builder with a
 * Jackson converter. The constructor asks HttpsConnect2Manager for a host-specific OkHttp builder
 * and scheme. It falls back to the plain instrumented builder and http when the manager was not
 * initialised or has no entry for the host. Callers may then change timeouts or add interceptors
 * through the chainable setters before create(), which checks connectivity and builds the client
 * and the service.
 */
package com.neusoft.commpay.base.net.adapter;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.NetworkUtil;
import com.neusoft.commpay.base.net.https.HttpsConnect2Manager;
import com.neusoft.commpay.base.net.interceptor.BaseRetry2Interceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * @adapter 里面组装了okhttp 和 retrofit，用来发起网络连接
 */
@NBSInstrumented
public abstract class BaseRest2Adapter<T> implements Rest2AdapterHandler {

    /**
     * Stays mutable; each create() builds from its current settings, so changes made after one
     * create() only reach later ones.
     */
    private OkHttpClient.Builder okhttpClientBuilder;

    private Retrofit.Builder retrofitBuilder;

    private Context context;

    private Class<T> cls;

    /**
     * Host part without a scheme. It must match a url key in the https config for host-specific
     * settings to apply.
     */
    private String url;

    private HttpsConnect2Manager httpsConnect2Manager;


    public BaseRest2Adapter(Context context, String url, Class<T> cls) {
        this.context = context;
        this.url = url;
        this.cls = cls;
        try {
            // getInstance() is static and throws when init has not run. build() throws a
            // NullPointerException when url has no config entry. Both cases land in the catch.
            okhttpClientBuilder = httpsConnect2Manager.getInstance().build(this.url);
        } catch (Exception e) {  //未初始化或没有该地址的配置时，改用默认的 NBS okhttp
            LogUtil.e(BaseRest2Adapter.class, e.getMessage());
            okhttpClientBuilder = NBSOkHttp3Instrumentation.builderInit();
        }
        // Called only once okhttpClientBuilder is set, whichever branch produced it.
        initConfig();

        retrofitBuilder = new Retrofit.Builder();
        try {
            if (httpsConnect2Manager.getInstance().isHttps(this.url)) {
                retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om))
                        .baseUrl("https://" + this.url);
            } else {
                retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om))
                        .baseUrl("http://" + this.url);
            }
        } catch (Exception e) {
            LogUtil.e(BaseRest2Adapter.class, e.getMessage());
            retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om))
                    .baseUrl("http://" + this.url);
        }

    }


    /**
     * Sets connect, write and read timeouts to the same number of seconds, overriding the
     * configured value. It takes effect only for create() calls made afterwards.
     */
    public BaseRest2Adapter<T> setTimeOut(int timeOutInSecond) {
        okhttpClientBuilder.connectTimeout(timeOutInSecond, TimeUnit.SECONDS);
        okhttpClientBuilder.writeTimeout(timeOutInSecond, TimeUnit.SECONDS);
        okhttpClientBuilder.readTimeout(timeOutInSecond, TimeUnit.SECONDS);
        return this;
    }

    public <D extends BaseRetry2Interceptor> BaseRest2Adapter<T> setCookie(D iCookieStore) {
        // Appends an application interceptor after any already added; OkHttp runs them in
        // insertion order.
        okhttpClientBuilder.interceptors().add(iCookieStore);
        return this;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return this.okhttpClientBuilder;
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return this.retrofitBuilder;
    }


    public T create() {
        // With no network, noNetwork is called and null is returned without building anything, so
        // callers must handle a null service.
        if (initNetworkStatus()) {
            return null;
        }

        // A new OkHttpClient is built on every call from the builder's current settings.
        retrofitBuilder.client(okhttpClientBuilder.build());
        return retrofitBuilder.build().create(cls);
    }


    private boolean initNetworkStatus() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            noNetwork(context);
            return true;
        }
        return false;
    }

}
