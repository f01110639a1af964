package com.neusoft.sdk.activity.land;

import com.neusoft.sdk.activity.LoadingActivity;

/**
 * 刷脸加载界面（横屏）
 */
public class LoadingLandActivity extends LoadingActivity {
}
