/*
 * Hook through which the host performs the actual update check and reports back through
 * UpdateResultCallback. Success carries an UpdateInfo and failure carries nothing.
 */
package com.neusoft.si.function.updateUnit.callback;

import android.content.Context;

import com.neusoft.si.function.update.data.UpdateInfo;

/**
 * 检查更新的调用方式，由UpdateService调用
 */
public interface UpdateCallback {

    void onCheckUpdate(Context context, String baseUrl, boolean getUpdateParamsFromMetaData, UpdateResultCallback resultCallback);

    interface UpdateResultCallback {

        void onUpdateSuccessResultCallback(UpdateInfo result);

        void onUpdateFailureResultCallback();
    }
}
