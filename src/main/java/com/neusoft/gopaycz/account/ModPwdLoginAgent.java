/*
 * LoginAgent whose execute opens ModPwdActivity, using the AccountSettingActivity given at
 * construction as both the intent context and the launcher.
 */
package com.neusoft.gopaycz.account;

import android.content.Intent;

import com.neusoft.gopaycz.function.account.LoginAgent;

/**
 * 进入修改密码画面
 */
class ModPwdLoginAgent extends LoginAgent {
    private final AccountSettingActivity activity;

    ModPwdLoginAgent(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Intent intent = new Intent();
        // 设置目标Activity
        intent.setClass(activity, ModPwdActivity.class);
        activity.startActivity(intent);
    }

}
