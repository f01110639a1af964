// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: there is no camera to decode from, so it never reports a result.
package hc.mhis.paic.com.essclibrary.scancode.decoding;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import essclib.google.essczxing.BarcodeFormat;

import hc.mhis.paic.com.essclibrary.scancode.view.ViewfinderView;

import java.util.Vector;

public class CaptureActivityHandler extends Handler {
    public CaptureActivityHandler(Fragment fragment, Vector<BarcodeFormat> decodeFormats,
            String characterSet, ViewfinderView viewfinderView) {
        super(Looper.getMainLooper());
    }

    public void restartPreviewAndDecode() {
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
