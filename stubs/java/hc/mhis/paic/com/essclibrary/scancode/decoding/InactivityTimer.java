// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not available here.
package hc.mhis.paic.com.essclibrary.scancode.decoding;

import android.app.Activity;

public class InactivityTimer {
    public InactivityTimer(Activity activity) {
    }

    public void onActivity() {
    }

    public void shutdown() {
    }
}
