/*
 * Supplies a web container view whose header shows a title with back, return and close controls,
 * and which answers four page requests through the native bridge. The base class calls
 * genAndInitWebview and genAndInitTitleView to build the two parts, and registerNativeMethod4J2C
 * to wire handlers. This override lets the base register its handlers first, then adds its own on
 * the same web view. Every handler here replies by loading a javascript: URL into that web view
 * rather than through the callback function it receives.
 */
package com.neusoft.si.j2clib.webview.yunbaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.util.JsonUtil;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.inters.J2CContainerInterface;
import com.neusoft.si.j2clib.webview.views.TenView;
import com.neusoft.si.j2clib.webview.views.TenWebView;

public class YbbTenView extends TenView {
    private ImageView ivBack;
    TenWebView myWebView;

    public YbbTenView(J2CContainerInterface j2CContainerInterface, Context context, JSONObject jsonConfig) {
        super(j2CContainerInterface, context, jsonConfig);
    }

    public YbbTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YbbTenView(Context context) {
        super(context);
    }


    @Override
    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        // Inflated with a null parent, so the view comes back unattached and no parent layout
        // params are resolved here.
        TenWebView view =(TenWebView) inflater.inflate(R.layout.j2clib_ten_webview, null);
        return view;
    }

    @Override
    protected View genAndInitTitleView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.j2clib_a1_title_and_back_fybb, null);
        TextView title = (TextView) view.findViewById(R.id.textViewTitle);
        // titleName is inherited; whatever it holds at this call is what the header shows, and
        // later changes to it do not update this TextView.
        title.setText(titleName);

        ivBack = (ImageView) view.findViewById(R.id.imageViewBack);

        // The back arrow and the return text both call the hosting activity's handleBackProcess,
        // so they behave alike, while the close control finishes the activity outright. Each click
        // casts getmContext to TenBaseSiWebViewActivity, so the context must be that type or the
        // click throws ClassCastException.
        ivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The instrumentation calls bracket the click action; the same pair wraps each
                // listener below.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((TenBaseSiWebViewActivity) getmContext()).handleBackProcess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView imageViewClose = (TextView) view.findViewById(R.id.imageViewClose);
        TextView tvReturn = (TextView) view.findViewById(R.id.tv_return);
        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((TenBaseSiWebViewActivity) getmContext()).handleBackProcess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((TenBaseSiWebViewActivity) getmContext()).finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    @Override
    protected void registerNativeMethod4J2C() {
        // The base handlers are registered before the ones added below.
        super.registerNativeMethod4J2C();

        // Kept in a field so the anonymous handlers below can load their replies into it.
        myWebView = getTenWebView();

        myWebView.registerHandler("Native.requestGetToken4Nanning", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                String token = null;

                // If encoding fails the token stays null, and String.valueOf turns it into the
                // text "null", so the page still receives a string.
                try {
                    token = getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // toJSONString quotes and escapes the token, so it is embedded as a JavaScript
                // string literal; a token abc yields J2C.onGetTokenSuccessed4NanNing("abc").
                String functionString = "javascript:J2C.onGetTokenSuccessed4NanNing(" + JSONObject.toJSONString(String.valueOf(token)) + ")";
                myWebView.loadUrl(functionString);
            }
        });

        myWebView.registerHandler("Native.requestISLogin", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // The reply is a fixed "yes"; the incoming data is ignored.
                String functionString = "javascript:J2C.requestISLoginSuccessed('" + "yes" + "')";
                myWebView.loadUrl(functionString);
            }
        });

        myWebView.registerHandler("Native.requestInjuryCertification", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // Replies with a fixed "1" and ignores the incoming data, as the pension handler
                // below also does.
                String functionString = "javascript:J2C.requestInjuryCertificationSuccessed('" + "1" + "')";
                myWebView.loadUrl(functionString);
            }
        });

        myWebView.registerHandler("Native.requestPensionCertification", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {

                String functionString = "javascript:J2C.requestPensionCertificationSuccessed('" + "1" + "')";

                myWebView.loadUrl(functionString);

            }
        });
    }

    // 将个人信息编码为token
    public String getToken() throws Exception {
        // Serialises the static person info held by SimpleSiWebView4YunActivity; any exception
        // goes to the caller, which the token handler catches.
        return JsonUtil.encode(SimpleSiWebView4YunActivity.mPersonInfo);
    }


}
