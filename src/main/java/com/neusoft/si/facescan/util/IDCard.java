/*
 * Validates an ID number in three ordered checks and returns an empty string on success, or the
 * message of the first check that fails.
 */
package com.neusoft.si.facescan.util;

import android.text.TextUtils;

import com.neusoft.gopaycz.base.utils.IdcardUtils;

/**
 * 身份证号校验
 */
public class IDCard {

    /**
     * 校验身份证号（格式、出生日期、校验位），通过时返回空串，否则返回提示信息
     */
    public static String SimpleIDCardValWithNewExpr(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return "身份证号码不能为空";
        }
        // For example, a 15-digit number stops here, before the checksum validation runs.
        if (idCard.length() != 18) {
            return "身份证号码应为18位";
        }
        if (!IdcardUtils.validateCard(idCard)) {
            return "身份证号码校验错误";
        }
        return "";
    }
}
