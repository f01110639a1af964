/*
 * Stores a chosen region's id, parent id and name as three shared preference entries under fixed
 * keys. region must not be null, because its getters are called directly.
 */
package com.neusoft.gopaycz.base.region;

import android.content.Context;

import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;

/**
 * 保存所选地区
 */
public class GB2260Helper {

    public static void saveRegion(Context context, GB2260Data region) {
        AppGlobalHelper.setSharePref(context, "edrugstore_region_id", region.getId());
        AppGlobalHelper.setSharePref(context, "edrugstore_region_parent_id", region.getParentid());
        AppGlobalHelper.setSharePref(context, "edrugstore_region_name", region.getName());
    }
}
