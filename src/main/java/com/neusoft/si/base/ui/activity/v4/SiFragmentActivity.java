/*
 * Support FragmentActivity that only tracks whether it is alive: true after super.onCreate, false
 * before super.onDestroy.
 */
package com.neusoft.si.base.ui.activity.v4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 模块中承载Fragment的页面基类（support库）。
 */
public class SiFragmentActivity extends FragmentActivity {

    private boolean live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live = true;
    }

    @Override
    protected void onDestroy() {
        // Cleared before calling super, so isLive is already false during the rest of the destroy
        // work.
        live = false;
        super.onDestroy();
    }

    /** 在onCreate与onDestroy之间为true */
    public boolean isLive() {
        return live;
    }
}
