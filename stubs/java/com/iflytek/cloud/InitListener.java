// Stand-in for the iFlytek speech (MSC) SDK, which is not available here.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
