/*
 * Sets up each subclass screen at creation: the subclass supplies a layout id, then the view, data
 * and event hooks run in that order, each empty unless overridden.
 */
package com.neusoft.gopaycz.base;

import android.os.Bundle;

import com.neusoft.gopaycz.core.ui.activity.SiActivity;

/**
 * 所有Activity的基类
 *
 */
public abstract class SiBaseActivity extends SiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks so they can look up the layout's views.
        setContentView(initLayout());
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化视图以及组件
     */
    protected void initView() {}

    /**
     * 动态获取组件以及设定样式
     */
    protected void initData() {}

    /**
     * 初始化事件
     */
    protected void initEvent() {}

    /**
     *初始化layout
     */
    protected abstract int initLayout();

}
