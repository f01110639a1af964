// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served wechat-sdk-android classes
// are Java 7 class files without stack map frames (built for dex only), so the JVM rejects them with
// VerifyError; there is no WeChat app here either.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
