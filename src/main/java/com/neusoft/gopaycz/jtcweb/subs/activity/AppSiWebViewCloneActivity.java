/*
 * Adds only a static launcher. Because it is a separate activity class, it can run as its own
 * instance next to AppSiWebViewActivity.
 */
package com.neusoft.gopaycz.jtcweb.subs.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 另开一个容器页面（不与AppSiWebViewActivity共用实例）
 */
public class AppSiWebViewCloneActivity extends AppSiWebViewActivity {

    /**
     * Puts the URL, title and id under the parent's extra keys and always passes false for the
     * hidden-title flag.
     */
    public static void startJ2CActivity(Context context, String url, String title, String id) {
        Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewCloneActivity.class);
        intent.putExtra(INTENT_PARAM_URL, url);
        intent.putExtra(INTENT_PARAM_TITLE, title);
        intent.putExtra(INTENT_PARAM_ID, id);
        intent.putExtra(INTENT_PARAM_HIDDEN_TITLE, false);
        context.startActivity(intent);
    }
}
