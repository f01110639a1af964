/*
 * Exposes a JavaScript bridge call, Native.openPolyvPlayer, that opens the Polyv player for a
 * video described by a JSON string. The handler parses vid, title, continuePos and isplayed,
 * optionally sets the SDK viewer id, and passes a PolyvAgent to PolyvManager.run. That agent turns
 * progress and finish events into JavaScript calls on the same web view.
 */
package com.quarotra.neusoft.si.j2cplugin_polyvsi.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.PolyvAgent;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.PolyvManager;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.ReportBean;
import com.neusoft.si.j2clib.plugin.J2CPluginInf;
import com.neusoft.si.j2clib.webview.views.TenWebView;

/**
 * 保利威插件
 */
public class J2CPluginPolyvsi extends J2CPluginInf {

    @Override
    public void registerWebviewFunc(Context mContext, TenWebView mTenWebView) {
        // These are kept in inherited fields because the agent's callbacks run later and reach the
        // web view through J2CPluginPolyvsi.this.
        this.mContext = mContext;
        this.mTenWebView = mTenWebView;

        mTenWebView.registerHandler("Native.openPolyvPlayer", new HyyBridgeHandler() {
            @Override
            public void handler(String data, final HyyCallBackFunction function) {
                JSONObject json = JSONObject.parseObject(data);
                String vid = json.getString("vid");
                final String title = json.getString("title");
                // setViewerId is called only when viewerId is present and non-empty.
                if (json.containsKey("viewerId")) {
                    String viewerId = json.getString("viewerId");
                    if (!TextUtils.isEmpty(viewerId)) {
                        PolyvSDKClient.getInstance().setViewerId(viewerId);
                    }
                }
                // getInteger and getBoolean return boxed values, so a missing continuePos or
                // isplayed makes the unboxing throw NullPointerException.
                int position = json.getInteger("continuePos");
                boolean isplayed = json.getBoolean("isplayed");

                PolyvManager.run(J2CPluginPolyvsi.this.mContext, new PolyvAgent() {
                    @Override
                    public void onReported(ReportBean data) {
                        int curpos = data.getCurPos();
                        String vid = data.getVid();
                        int duration = data.getDuration();
                        JSONObject json = new JSONObject();
                        json.put("curpos", curpos);
                        json.put("vid", vid);
                        json.put("duration", duration);

                        // For curpos 30, vid v1 and duration 600, the page's
                        // J2C.onPolyvPlayerReported receives one object holding those three
                        // fields.
                        String url = "javascript:J2C.onPolyvPlayerReported(" + json.toJSONString() + ")";
                        J2CPluginPolyvsi.this.mTenWebView.loadUrl(url);
                    }

                    @Override
                    public void onFinished() {
                        J2CPluginPolyvsi.this.mTenWebView.loadUrl("javascript:J2C.onPolyvPlayerFinished()");
                    }
                }, position, title, vid, isplayed);
                // The bridge callback answers with null right after the launch request, not when
                // playback ends; later events arrive only through the agent.
                function.onCallBack(null);
            }
        });

    }
}
