/*
 * Base receiver for face-scan login results; the cancel and failure hooks do nothing unless
 * overridden.
 */
package com.neusoft.si.facescan.manager;

import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;

public abstract class FaceScanAgent {
    public abstract void executeResult(IStorageFactory storageFactory, boolean exeCallBack);

    public void onCancel() {
    }

    public void onFail() {
    }
}
