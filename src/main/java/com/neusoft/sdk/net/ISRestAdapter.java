/*
 * Extends the base adapter only to replace the Retrofit callback executor; all other setup comes
 * from the superclass.
 */
package com.neusoft.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.neusoft.si.base.net.adapter.impl.BaseRest2AdapterImpl;

import java.util.concurrent.Executor;

/**
 * 刷脸服务的 retrofit2 接口创建器，回调在主线程执行
 */
public class ISRestAdapter<T> extends BaseRest2AdapterImpl<T> {

    public ISRestAdapter(Context context, String url, Class<T> cls) {
        super(context, url, cls);
        // One Handler is created and shared by every callback. Handler.post always queues the
        // runnable and never runs it inline, even when the caller is already on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        getRetrofitBuilder().callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }
}
