/*
 * Stores and reads long and string values under keys the caller supplies, all kept in one private
 * SharedPreferences file and reached through a singleton that is created on first use. Each call
 * opens the file from the Context passed in, so the object itself holds no Context. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.neusoft.gopaycz.jtcweb.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPreferences工具最常用类。
 */

public class SharedPreferencesUtils {
    private static SharedPreferencesUtils sharedPreferencesUtils;

    private SharedPreferencesUtils(){}

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("com.neusoft.si.base.Time", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(){
        if(sharedPreferencesUtils ==null){
            sharedPreferencesUtils = new SharedPreferencesUtils();
        }
        return sharedPreferencesUtils;
    }

    public void setValue(Context context,String key, long time){
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key,time);
        editor.apply();
    }

    public void setValue(Context context,String key, String time){
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,time);
        editor.apply();
    }

    public Long getLongValue(Context context,String key){
        SharedPreferences sp = getSharedPreferences(context);
        // A missing key reads as 0, so a stored 0 and an absent key cannot be told apart; the long
        // is boxed into the returned Long.
        return sp.getLong(key,0);
    }

    public String getStringValue(Context context,String key){
        SharedPreferences sp = getSharedPreferences(context);
        // A missing key reads as an empty string, not null.
        return sp.getString(key,"");
    }
}
