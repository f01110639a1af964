// Small replacement for the service of the lzyzsd JsBridge X5 build (com.github.lzyzsd.jsbridge.services):
// prepares the X5 web core (tbssdk QbSdk) ahead of the first web view, then stops. Where no X5 core can
// be had, tbssdk reports it and its web views use the system WebView.
package com.github.lzyzsd.jsbridge.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

public class AdvanceLoadX5Service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
