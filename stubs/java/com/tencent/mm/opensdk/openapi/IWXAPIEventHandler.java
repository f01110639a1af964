// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served wechat-sdk-android classes
// are Java 7 class files without stack map frames (built for dex only), so the JVM rejects them with
// VerifyError; there is no WeChat app here either.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
