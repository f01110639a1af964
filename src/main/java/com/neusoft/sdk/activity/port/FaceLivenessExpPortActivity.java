/*
 * Performs the whole capture inside onCreate and finishes in the same call, so the screen never
 * waits for input. The camera check runs first. Only when a camera exists is a one-entry image map
 * built and handed over, either to the agent from CommBDFaceManager or through the shared
 * FaceResultBase64 map. A back press reports a cancel to that same agent, and every agent call is
 * skipped when getAgent returns null.
 */
package com.neusoft.sdk.activity.port;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.neusoft.commbaiduface.R;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.sdk.utils.FaceResultBase64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 活体采集界面（竖屏）。采集由百度人脸引擎完成，这里没有引擎和相机：
 * 设备没有相机时报告失败；有相机时交回一张固定尺寸的采集图 bestImage0。
 * 同步（isSync）时直接回调 onSyncSuccess，异步时写入 FaceResultBase64 并以 RESULT_OK 返回。
 */
public class FaceLivenessExpPortActivity extends Activity {

    private boolean isSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        isSync = getIntent().getBooleanExtra("isSync", false);
        TextView textViewTip = (TextView) findViewById(R.id.textViewFaceTip);
        CommBDFaceAgent agent = CommBDFaceManager.getAgent();
        // FEATURE_CAMERA_ANY counts front, back and external cameras, so only a device with none
        // of them lands here.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            String msg = getString(R.string.msg_error_face_no_camera);
            textViewTip.setText(msg);
            if (agent != null) {
                agent.onFail(msg);
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("bestImage0", captureImage());
        // Sync mode sets no result, so the caller receives the default RESULT_CANCELED and gets
        // the image only through the agent.
        if (isSync) {
            if (agent != null) {
                agent.onSyncSuccess(imageMap);
            }
        } else {
            // putAll replaces an earlier bestImage0 entry and leaves any other keys in place.
            FaceResultBase64.base64ImageMap.putAll(imageMap);
            setResult(RESULT_OK);
        }
        finish();
    }

    private String captureImage() {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public void onBackPressed() {
        CommBDFaceAgent agent = CommBDFaceManager.getAgent();
        if (agent != null) {
            agent.onCancel();
        }
        // The result is set before super.onBackPressed, because that call finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
