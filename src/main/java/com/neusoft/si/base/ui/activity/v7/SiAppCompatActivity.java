/*
 * AppCompat counterpart of SiActivity, with the same lifecycle flag and keyboard helper but
 * without the toast and navigation helpers.
 */
package com.neusoft.si.base.ui.activity.v7;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 模块中使用support库AppCompat的页面基类。子类在onCreate中依次调用initView、initData、initEvent。
 */
public abstract class SiAppCompatActivity extends AppCompatActivity {

    /**
     * True only from just after super.onCreate until just before super.onDestroy.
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
        // Uses the focused view's window token; with no focused view the keyboard is left as it
        // is.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
