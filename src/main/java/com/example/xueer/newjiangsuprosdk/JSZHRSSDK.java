/*
 * Static entry point of the SDK: init keeps the Application and initialises ServiceFactory, two
 * public fields hold the base URL and title bar colour, and each navigation method forwards to
 * JSWebViewActivity with a MatterType tag naming the kind of page. All methods are synchronized on
 * the class, so calls from different threads run one at a time.
 */
package com.example.xueer.newjiangsuprosdk;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;

/**
 * 人社App功能SDK
 */
public class JSZHRSSDK {

    private static Application mInstance;
    private static Context mContext;
    /**
     * Holds one of the SurroundingsType base URLs, production by default.
     */
    public static String surroundingsType = SurroundingsType.URL_PRODUCT;
    /**
     * Colour string for the title bar, white by default; setNavigationBarColor overwrites it
     * without checking the format.
     */
    public static String navigationBarColor = "#FFFFFF";

    // 初始化
    public static synchronized void init(Application application) {
        // Kept in a static field, so the Application stays referenced for the life of the process.
        mInstance = application;
        ServiceFactory.init(application);
    }

    // 设置当前页顶部 标题栏背景颜色
    public static synchronized void setNavigationBarColor(String colorStr) {
        navigationBarColor = colorStr;
    }

    //关闭
    public static synchronized void closeSDK() {
        JSWebViewActivity.closeSDK();
    }

    /**
     * 拼接推入WebView页面
     */
    public static synchronized void splicingPushWebView(Context context, String pathUrl, String tempFunctionCode, String appid, String title, JSZHRSCallBack callBack) {
        JSWebViewActivity.splicingPushWebView(context, pathUrl, tempFunctionCode, appid, title, MatterType.Splicing, callBack);
    }

    /**
     * 跳转登录
     */
    public static synchronized void goLogIn(Context context, String appId, String title, String thirdLogin, JSZHRSCallBack callBack) {
        JSWebViewActivity.pushWebView(context, appId, title, MatterType.GoLogIn, thirdLogin, callBack);
    }

    /**
     * 跳转办事
     */
    public static synchronized void goEventIn(Context context, String code, String title,
                                              String appId, JSZHRSCallBack callBack) {
        JSWebViewActivity.pushMatterWebView(context, code, title, MatterType.GoEventIn, appId, callBack);
    }

    /**
     * 查看个人信息
     */
    public static synchronized void personalInformation(Context context, String tempFunctionCode, String appid,
                                                        String title, JSZHRSCallBack callBack) {
        JSWebViewActivity.userInfoPushWebView(context, tempFunctionCode, appid, title, MatterType.PersonalInformation, callBack);
    }



}
