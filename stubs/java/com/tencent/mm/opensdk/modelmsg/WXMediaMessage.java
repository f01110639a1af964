// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served wechat-sdk-android classes
// are Java 7 class files without stack map frames (built for dex only), so the JVM rejects them with
// VerifyError; there is no WeChat app here either.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public Bitmap thumbImage;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
