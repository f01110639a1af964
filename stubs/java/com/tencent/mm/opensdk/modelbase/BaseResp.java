// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served wechat-sdk-android classes
// are Java 7 class files without stack map frames (built for dex only), so the JVM rejects them with
// VerifyError; there is no WeChat app here either.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
