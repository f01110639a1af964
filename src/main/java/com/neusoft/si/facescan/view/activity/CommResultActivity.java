/*
 * Supplies the login-result hooks of ResultActivity for the face-scan flow and registers itself as
 * the current activity when it starts.
 */
package com.neusoft.si.facescan.view.activity;

import android.content.Intent;

import com.neusoft.si.base.core.helper.AppGlobalHelper;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.manager.ActivityManager;
import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;

public class CommResultActivity extends ResultActivity {

    @Override
    protected void loginSuccess(IStorageFactory storageFactory) {
        singleton.setLogin(true);
        //回传认证成功用户信息
        agent.executeResult(storageFactory, false);
        // Replaces whatever is stored under "login_history" with this ID number alone rather than
        // a comma-separated list.
        AppGlobalHelper.setSharePref(this, "login_history", singleton.getIdNo());
        finish();
    }

    @Override
    protected void loginFail() {
        singleton.setLogin(false);
    }

    @Override
    protected void setRightClick() {
        super.setRightClick();
        agent.onCancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //记录当前Activity
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void relLogin() {
        Intent intent = new Intent();
        intent.setClass(this, FSLoginActivity.class);
        // If a login screen is already in the task, CLEAR_TOP removes the activities above it;
        // this one is also finished explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public String setActionBarTitle() {
        return getResources().getString(R.string.module_login_title_activity_login);
    }
}
