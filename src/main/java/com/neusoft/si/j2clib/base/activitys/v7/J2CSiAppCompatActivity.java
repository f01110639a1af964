package com.neusoft.si.j2clib.base.activitys.v7;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 容器组件中页面的基类
 */
public class J2CSiAppCompatActivity extends AppCompatActivity {
}
