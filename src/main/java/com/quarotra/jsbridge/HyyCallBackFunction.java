/*
 * Reply channel with one method; one string goes back to the calling page.
 */
package com.quarotra.jsbridge;

/**
 * 回答页面一次调用的回调
 */
public interface HyyCallBackFunction {
    void onCallBack(String data);
}
