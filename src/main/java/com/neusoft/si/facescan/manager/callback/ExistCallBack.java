/*
 * Result sink for the existing-user check: onSuccess receives the ResultDTO and onFail receives a
 * message.
 */
package com.neusoft.si.facescan.manager.callback;

import com.neusoft.si.facescan.bean.ResultDTO;

/**
 * 已存在用户验证的回调
 */
public interface ExistCallBack {

    void onSuccess(ResultDTO resultDTO);

    void onFail(String msg);
}
