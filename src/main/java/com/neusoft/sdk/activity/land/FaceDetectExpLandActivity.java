package com.neusoft.sdk.activity.land;

import com.neusoft.sdk.activity.port.FaceLivenessExpPortActivity;

/**
 * 人脸检测界面（横屏，不带动作）
 */
public class FaceDetectExpLandActivity extends FaceLivenessExpPortActivity {
}
