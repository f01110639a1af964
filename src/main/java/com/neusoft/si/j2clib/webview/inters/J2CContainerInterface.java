/*
 * Contract between a TenView page and the container that hosts it. The received*Signal methods
 * take JSON commands from a page to open a page, send data to one, replace one, go back, or
 * broadcast. getStack exposes the stack of open TenView pages.
 */
package com.neusoft.si.j2clib.webview.inters;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.si.j2clib.webview.views.TenView;

import java.util.Stack;

/**
 * 承载TenView的容器：返回、关闭、刷新，以及页面之间的打开、传值、广播
 */
public interface J2CContainerInterface {

    boolean handleBackProcess();

    boolean handleDirectPageBackProcess();

    void closeViewCimg();

    void handleCloseProcess();

    void handleReload();

    void receivedOpenSignal(JSONObject data);

    void receivedSendSignal(JSONObject data);

    void receivedReplaceSignal(JSONObject data);

    void receivedBackSignal(JSONObject data);

    void receivedBroadcastSignal(JSONObject data);

    void performViewCimg(View view, int index);

    Stack<TenView> getStack();
}
