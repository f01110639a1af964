/*
 * Caches insured persons as JSON strings in shared preferences, one slot for the selected/default
 * person and one for the user's own record. Both keys are a fixed prefix followed by
 * LoginModel.getUserId(), so each logged-in user has separate entries. Save methods ignore null
 * and swallow encoding errors. Get methods return null when the key is absent or decoding fails.
 */
package com.neusoft.gopaycz.insurance.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import java.io.IOException;

public class InsuranceUtils {
    /**
     * Example key: with user id "42", the selected person is stored under
     * "pref_selected_insurance_42".
     */
    private static final String PREF_SELECTED_INSURANCE = "pref_selected_insurance_";

    public static void saveInsurance(Context context, PersonInfoEntity person) {
        // A null person leaves any previously stored value in place.
        if (null == person) {
            return;
        }
        // If encoding throws, the exception is only printed and nothing is written.
        try {
            String str = JsonUtil.encode(person);
            AppGlobalHelper.setSharePref(context, PREF_SELECTED_INSURANCE + LoginModel.getUserId(), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PersonInfoEntity getInsurance(Context context) {
        try {
            String str = AppGlobalHelper.getSharePrefStr(context, PREF_SELECTED_INSURANCE + LoginModel.getUserId());
            if (null == str) {
                return null;
            }
            // Any exception from reading or decoding is caught below, and the method falls through
            // to return null.
            return JsonUtil.decode(str, PersonInfoEntity.class);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 是否已选中参保人
     *
     * @param context
     * @return
     */
    public static boolean hasSelectedInsurance(Context context) {
        // Only checks that a string is stored, without decoding it. Unreadable JSON therefore
        // still counts as selected, while getInsurance returns null.
        return null != AppGlobalHelper.getSharePrefStr(context, PREF_SELECTED_INSURANCE + LoginModel.getUserId());
    }

    private static final String PREF_SELF_INSURANCE = "pref_self_person_";

    public static void saveSelf(Context context, PersonInfoEntity person) {
        if (null == person) {
            return;
        }
        try {
            String str = JsonUtil.encode(person);
            AppGlobalHelper.setSharePref(context, PREF_SELF_INSURANCE + LoginModel.getUserId(), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PersonInfoEntity getSelf(Context context) {
        try {
            String str = AppGlobalHelper.getSharePrefStr(context, PREF_SELF_INSURANCE + LoginModel.getUserId());
            if (null == str) {
                return null;
            }
            return JsonUtil.decode(str, PersonInfoEntity.class);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除缓存数据
     *
     * @param context
     */
    public static void clearInsuranceCache(Context context) {
        // Removes only the selected-person key for the current user from the
        // "com.neusoft.si.base.gloabl" preferences file; the self entry is not touched.
        SharedPreferences setting = context.getSharedPreferences(
                "com.neusoft.si.base.gloabl",
                Context.MODE_PRIVATE);
        // commit writes synchronously before returning.
        setting.edit().remove(PREF_SELECTED_INSURANCE + LoginModel.getUserId()).commit();
    }
}
