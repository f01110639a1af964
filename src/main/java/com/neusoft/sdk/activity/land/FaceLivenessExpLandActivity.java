package com.neusoft.sdk.activity.land;

import com.neusoft.sdk.activity.port.FaceLivenessExpPortActivity;

/**
 * 活体采集界面（横屏）
 */
public class FaceLivenessExpLandActivity extends FaceLivenessExpPortActivity {
}
