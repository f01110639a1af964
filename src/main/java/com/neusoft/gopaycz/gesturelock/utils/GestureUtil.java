/*
 * Keeps the set of accounts that have a gesture password in one shared-preference string, with
 * each account followed by a comma. Add, check and remove all read the whole string and match on
 * comma-bounded text, and a missing preference reads as the empty set.
 */
package com.neusoft.gopaycz.gesturelock.utils;

import android.content.Context;

import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.init.BaseApplication;

/**
 * 手势密码：记录已开通手势密码的登录账号（以逗号分隔保存）。
 */
public class GestureUtil {

    private static final String PREF_GESTURE_HISTORY = "pref_gesture_history";

    public static boolean containsInHistory(String account) {
        if (account == null) {
            return false;
        }
        // Prefixing a comma lets every stored name match as ",name,". With "a,bc," stored, account
        // "bc" matches but "b" does not.
        return ("," + read()).contains("," + account + ",");
    }

    public static void addToHistory(String account) {
        // The contains check keeps an account from being stored twice; a null account is ignored.
        if (account != null && !containsInHistory(account)) {
            write(read() + account + ",");
        }
    }

    public static void removeFromHistory(String account) {
        if (account != null) {
            // The leading comma is added, the match is collapsed to one comma, and substring(1)
            // drops the leading comma again. For example, removing "a" from "a,bc," gives
            // ",a,bc,", then ",bc,", then "bc,".
            write(("," + read()).replace("," + account + ",", ",").substring(1));
        }
    }

    private static String read() {
        String history = AppGlobalHelper.getSharePrefStr(context(), PREF_GESTURE_HISTORY);
        // A missing preference is read as an empty string, so the string checks above never see
        // null.
        return history == null ? "" : history;
    }

    private static void write(String history) {
        AppGlobalHelper.setSharePref(context(), PREF_GESTURE_HISTORY, history);
    }

    private static Context context() {
        return BaseApplication.getAppContext();
    }
}
