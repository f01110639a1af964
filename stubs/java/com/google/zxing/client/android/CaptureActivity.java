// Stand-in for the ZXing Android scanner app's CaptureActivity, which is not available here: there is
// no camera, so it only says so; leaving it returns RESULT_CANCELED with no code.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("无法打开相机");
        setContentView(text);
    }
}
