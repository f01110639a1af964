/*
 * Stores the chosen area's code and name in shared preferences under two fixed keys and reads each
 * back as a string.
 */
package com.neusoft.gopaycz.city.utils;

import android.content.Context;

import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;

public class CityUtils {
    /**
     * 保存城市
     * 
     * @param city
     */
    public static void saveCity(Context context, AreaEntity city) {

        // city must be non-null; the two getters below read these same keys, so they reflect only
        // what was last saved here.
        AppGlobalHelper.setSharePref(context, "edrugstore_region_id", city.getCode());
        AppGlobalHelper.setSharePref(context, "edrugstore_region_name", city.getName());

    }

    public static String getCityName(Context context) {
        return AppGlobalHelper.getSharePrefStr(context, "edrugstore_region_name");
    }

    public static String getCityId(Context context) {
        return AppGlobalHelper.getSharePrefStr(context, "edrugstore_region_id");
    }
}
