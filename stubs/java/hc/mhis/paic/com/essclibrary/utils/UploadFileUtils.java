// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: its picture picker and camera cannot run, so every choice answers the web page's
// file callbacks with no file (cancelled).
package hc.mhis.paic.com.essclibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

public class UploadFileUtils {
    public static void upLoadPic(Context context, Activity activity, ValueCallback<Uri> callbackBelow,
            ValueCallback<Uri[]> callbackAboveL) {
        upLoadCancle(callbackBelow, callbackAboveL);
    }

    public static void upLoadTakePhoto(Context context, Activity activity, ValueCallback<Uri> callbackBelow,
            ValueCallback<Uri[]> callbackAboveL) {
        upLoadCancle(callbackBelow, callbackAboveL);
    }

    public static void upLoadCancle(ValueCallback<Uri> callbackBelow, ValueCallback<Uri[]> callbackAboveL) {
        if (callbackBelow != null) {
            callbackBelow.onReceiveValue(null);
        }
        if (callbackAboveL != null) {
            callbackAboveL.onReceiveValue(null);
        }
    }
}
