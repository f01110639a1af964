// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: passes the scanner layout to the fragment; there is no torch to switch.
package hc.mhis.paic.com.essclibrary.scancode.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class CodeUtils {
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    public static void setFragmentArgs(Fragment fragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", layoutId);
        fragment.setArguments(bundle);
    }

    public static void isLightEnable(boolean enable) {
    }
}
