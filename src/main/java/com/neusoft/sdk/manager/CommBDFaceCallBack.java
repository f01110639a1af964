/*
 * Result callbacks for a face session: sync success receives the image map, async success receives
 * the server result.
 */
package com.neusoft.sdk.manager;

import com.neusoft.sdk.bean.CompareResultBean;

import java.util.HashMap;

/**
 * 人脸对比/搜索回调
 */
public interface CommBDFaceCallBack {

    void onSyncSuccess(HashMap<String, String> hashMap);

    void onAsyncSuccess(CompareResultBean compareResultBean);

    void onFail(String message);

    void onTokenError();

    void onCancel();
}
