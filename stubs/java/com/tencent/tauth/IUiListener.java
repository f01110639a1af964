// Stand-in for the Tencent QQ connect SDK (tauth), which is not available here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
