/*
 * Callback hooks for LoginManager: execute runs the gated action, and the other hooks do nothing
 * by default.
 */
package com.neusoft.gopaycz.function.account;

/**
 * 切换界面代理
 */

public abstract class LoginAgent {
    public abstract void execute();

    //取消或未登录官网账号
    public void onCancel(){

    }

    //登录成功
    public void onLoginSuccess(){

    }

    //登录失败
    public void onLoginFail(String errMsg){

    }

    //未登录用户
    public void onNeedLogin(){

    }
}
