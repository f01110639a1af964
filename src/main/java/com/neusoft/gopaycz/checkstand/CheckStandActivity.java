/*
 * An activity whose view, data and event setup hooks are all empty, so it adds nothing.
 */
package com.neusoft.gopaycz.checkstand;

import com.neusoft.gopaycz.core.ui.activity.SiActivity;

/**
 * 收款台视图
 */
public class CheckStandActivity extends SiActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
