/*
 * Hashes a string with MD5 by handing it to HashUtil.md5, which sets the output format.
 */
package com.neusoft.si.j2clib.base.util;

import com.neusoft.si.base.core.utils.HashUtil;

/**
 * 字符串的MD5
 */
public class MD5StringUtil {

    public static String md5StringFor(String str) {
        return HashUtil.md5(str);
    }
}
