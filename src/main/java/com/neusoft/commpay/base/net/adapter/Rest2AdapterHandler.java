/*
 * Declares two hooks: one to set up the HTTP client, and one to react when no network is
 * available.
 */
package com.neusoft.commpay.base.net.adapter;

import android.content.Context;

/**
 * 网络适配器的处理：构造时配置 okhttp，没有网络时提示
 */
public interface Rest2AdapterHandler {

    void initConfig();

    void noNetwork(Context context);
}
