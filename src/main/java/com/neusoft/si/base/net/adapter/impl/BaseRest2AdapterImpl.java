/*
 * Extends the commpay Retrofit adapter with no extra configuration, and shows a long toast when
 * the base reports no network.
 */
package com.neusoft.si.base.net.adapter.impl;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.commpay.base.net.adapter.BaseRest2Adapter;
import com.neusoft.gopaycz.R;

/**
 * retrofit2 接口创建器，没有网络时提示
 */
public class BaseRest2AdapterImpl<T> extends BaseRest2Adapter<T> {

    public BaseRest2AdapterImpl(Context context, String url, Class<T> cls) {
        super(context, url, cls);
    }

    /**
     * Left empty, so no setup is applied beyond what the base class does.
     */
    @Override
    public void initConfig() {
    }

    @Override
    public void noNetwork(Context context) {
        // The message text comes from the app's net_no_network string resource.
        Toast.makeText(context, R.string.net_no_network, Toast.LENGTH_LONG).show();
    }
}
