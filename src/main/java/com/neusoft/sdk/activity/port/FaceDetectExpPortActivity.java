package com.neusoft.sdk.activity.port;

/**
 * 人脸检测界面（竖屏，不带动作），结果回报同活体采集界面
 */
public class FaceDetectExpPortActivity extends FaceLivenessExpPortActivity {
}
