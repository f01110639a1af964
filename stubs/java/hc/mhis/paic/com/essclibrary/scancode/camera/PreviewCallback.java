// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not available here.
package hc.mhis.paic.com.essclibrary.scancode.camera;

import android.os.Handler;

public class PreviewCallback {
    public void setHandler(Handler handler, int message) {
    }
}
