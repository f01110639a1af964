/*
 * Performs the network update check. It builds a REST adapter for the given base URL, then calls
 * checkUpdate2 with the package name, a fixed "a" argument and the installed version code. The
 * parsed result goes to resultCallback's success method, and a network error goes to its failure
 * method.
 */
package com.neusoft.si.function.updateUnit.callback.impl;

import android.content.Context;

import com.neusoft.si.base.core.helper.AppSystem;
import com.neusoft.si.base.net.adapter.impl.BaseRest2AdapterImpl;
import com.neusoft.si.base.net.callback.impl.BaseCallback2Impl;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.function.update.data.UpdateInfo;
import com.neusoft.si.function.updateUnit.callback.UpdateCallback;
import com.neusoft.si.function.updateUnit.net.UpdateInterface;

/**
 * 调用更新接口的默认Callback
 */
@Deprecated
public class DefaultUpdate2Impl implements UpdateCallback {

    /**
     * 实现基础版本的接口调用
     */
    @Override
    public void onCheckUpdate(final Context context, String baseUrl, boolean getUpdateParamsFromMetaData, final UpdateCallback.UpdateResultCallback resultCallback) {

        // 调用接口
        BaseRest2AdapterImpl adapter = new BaseRest2AdapterImpl(context, baseUrl, UpdateInterface.class);
        UpdateInterface mInterface = (UpdateInterface) adapter.create();

        // If the adapter returns no interface, neither callback fires, so the caller receives no
        // result.
        if (mInterface != null) {
            mInterface.checkUpdate2(context.getPackageName(), "a", AppSystem.getVersionCode(context))
                    .enqueue(new BaseCallback2Impl<UpdateInfo>(context, UpdateInfo.class) {
                @Override
                public void onSuccess(int code, UpdateInfo data) {
                    // The parsed UpdateInfo is passed on unchanged; deciding whether it is newer
                    // is left to the receiver.
                    resultCallback.onUpdateSuccessResultCallback(data);
                }

                @Override
                public void onFailure(NetErrorKind errorKind, String msg) {
                    resultCallback.onUpdateFailureResultCallback();
                }
            });
        }
    }
}
