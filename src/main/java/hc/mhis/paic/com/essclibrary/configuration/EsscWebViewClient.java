/*
 * Routes each link the WebView tries to open by its prefix. URLs starting with "e-sscard" are
 * swallowed, tel: links go to TellPhoneUtil for dialling, and http and https URLs load in place.
 * Any other scheme is reported to the ESSCCallBack as JSON with actionType "112". A certificate
 * error cancels the load, and each finished page moves the view onto a hardware layer.
 */
package hc.mhis.paic.com.essclibrary.configuration;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;
import hc.mhis.paic.com.essclibrary.utils.TellPhoneUtil;

import java.util.HashMap;

public class EsscWebViewClient extends NBSWebViewClient {


    private Context mContext;

    private ESSCCallBack mESSCCallBack;

    public EsscWebViewClient(Context context, ESSCCallBack esscCallBack) {
        this.mContext = context;
        mESSCCallBack = esscCallBack;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.e("shouldOverrideUrlLoading", "url:" + url);
        if (url.startsWith("e-sscard")) {
            LogUtils.e("scheme", url);
            return true;
        } else if (url.startsWith("tel:")) {
            LogUtils.e("phone", url);
            TellPhoneUtil.toTell(mContext, url, "1");
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // Returning false lets the WebView load the URL itself; returning true in the other
            // branches means the WebView never loads it.
            return false;
        } else {
            try {
                if (null != mESSCCallBack && !TextUtils.isEmpty(url)) {
                    HashMap map = new HashMap();
                    map.put("actionType", "112");
                    map.put("customScheme", url);
                    String subsribejson =
                            JSONObject.toJSONString(map, SerializerFeature.WriteMapNullValue);
                    mESSCCallBack.onESSCResult(subsribejson);
                }
            } catch (Exception e) {
                LogUtils.e("jsonerror" + e.toString());
            }
            return true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        handler.cancel();


    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.e("url",url);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


}
