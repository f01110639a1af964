package com.neusoft.si.base.ui.activity;

/**
 * 需要运行时权限的模块页面的基类。
 */
public abstract class SiPermissionActivity extends SiActivity {
}
