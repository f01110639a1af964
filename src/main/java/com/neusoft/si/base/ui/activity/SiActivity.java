/*
 * Tracks whether the activity is between create and destroy, and offers small helpers for the soft
 * keyboard, short toasts and starting another screen.
 */
package com.neusoft.si.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 模块页面的基类（使用系统ActionBar）。子类在onCreate中依次调用initView、initData、initEvent。
 */
public abstract class SiActivity extends Activity {

    /**
     * Set true after super.onCreate and set false before super.onDestroy, so isLive already
     * reports false while the destroy chain runs.
     */
    private boolean live;

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live = true;
    }

    @Override
    protected void onDestroy() {
        live = false;
        super.onDestroy();
    }

    /** 在onCreate与onDestroy之间为true */
    public boolean isLive() {
        return live;
    }

    protected void hideInputMethod() {
        // Does nothing when no view has focus, because there is then no window token to hide the
        // keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 打开cls页面，intent带着要传的数据和标志 */
    protected void turnTo(Class<?> cls, Intent intent) {
        // setClass overwrites any component already set on the intent, while its extras and flags
        // are kept.
        intent.setClass(this, cls);
        startActivity(intent);
    }
}
