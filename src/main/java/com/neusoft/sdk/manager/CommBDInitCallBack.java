/*
 * Outcome of fetching the face configuration: the config bean, a failure message, or a token
 * error.
 */
package com.neusoft.sdk.manager;

import com.neusoft.sdk.bean.FaceConfigBean;

/**
 * 刷脸初始化（获取服务端配置）回调
 */
public interface CommBDInitCallBack {

    void onSuccess(FaceConfigBean faceConfigBean);

    void onFail(String message);

    /** Token过期或无效时执行 */
    void onTokenError();
}
