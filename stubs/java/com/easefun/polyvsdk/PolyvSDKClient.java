// Stand-in for part of the Polyv video SDK, which is not available here: keeps the settings only.
package com.easefun.polyvsdk;

import android.content.Context;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();
    private String viewerId;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String encryptCode, String aesKey, String iv, Context context) {
    }

    public void initSetting(Context context) {
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }
}
