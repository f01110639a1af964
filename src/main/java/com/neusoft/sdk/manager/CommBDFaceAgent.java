package com.neusoft.sdk.manager;

import com.neusoft.sdk.bean.CompareResultBean;

import java.util.HashMap;

/**
 * Callback base class. Every method has an empty body, so a caller overrides only the outcomes it
 * handles and ignores the rest.
 */
public class CommBDFaceAgent {

    /**
     * 回调，同步调用，本地人脸识别成功获得结果
     *
     * @param abHashMap 本地识别结果
     */
    public void onSyncSuccess(HashMap<String, String> abHashMap) {
    }

    /**
     * 回调，异步调用，服务器端人脸对比成功获得结果
     *
     * @param resultBean 服务器端人脸对比结果
     */
    public void onAsyncSuccess(CompareResultBean resultBean) {
    }

    /**
     * 回调，失败。调用失败后的提示文字
     *
     * @param message 失败提示文字
     */
    public void onFail(String message) {
    }

    /**
     * 回调，取消。
     */
    public void onCancel() {
    }

    /**
     * Token过期或无效时执行
     */
    public void onTokenError() {
    }
}
