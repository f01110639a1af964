package com.neusoft.sdk.activity.port;

import com.neusoft.sdk.activity.LoadingActivity;

/**
 * 刷脸加载界面（竖屏）
 */
public class LoadingPortActivity extends LoadingActivity {
}
