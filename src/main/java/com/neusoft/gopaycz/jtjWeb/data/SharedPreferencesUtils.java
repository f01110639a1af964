/*
 * Stores and reads long and string values in one private SharedPreferences file named
 * com.neusoft.si.base.Time, through a lazily created singleton that holds no state of its own.
 * Each call takes a Context and looks the preferences up again.
 */
package com.neusoft.gopaycz.jtjWeb.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferencesUtils sharedPreferencesUtils;

    private SharedPreferencesUtils() {
    }


    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("com.neusoft.si.base.Time", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance() {
        if (sharedPreferencesUtils == null) {
            sharedPreferencesUtils = new SharedPreferencesUtils();
        }
        return sharedPreferencesUtils;
    }

    public void setValue(Context context, String enumKey, long time) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(enumKey, time);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later get on the same key sees the new value.
        editor.apply();
    }



    public void setValue(Context context, String enumKey, String time) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(enumKey, time);
        editor.apply();
    }

    public Long getLongValue(Context context, String enumKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing key reads as 0 here and as an empty string in getStringValue; reading a key
        // that the other setter stored throws ClassCastException.
        return sharedPreferences.getLong(enumKey, 0);
    }


    public String getStringValue(Context context, String enumKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(enumKey, "");
    }
}
