/*
 * Finishes in onCreate with RESULT_OK and the extras resultCode -1 plus a localized message, so
 * the caller always receives a failed detection.
 */
package com.neusoft.si.facescan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.si.facescan.R;

/**
 * 活体检测页面。百度人脸 SDK 在这里只有替身（没有识别引擎和摄像头），
 * 所以检测结果总是失败：resultCode 为 -1，resultMsg 为提示信息，由调用方走失败流程。
 */
public class CustomFaceLivenessResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("resultCode", -1);
        data.putExtra("resultMsg", getString(R.string.module_login_face_liveness_unavailable));
        // RESULT_OK carries the failure inside the extras, so callers must check the resultCode
        // extra, not the activity result.
        setResult(RESULT_OK, data);
        finish();
    }
}
