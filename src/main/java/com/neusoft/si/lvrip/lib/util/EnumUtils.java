/*
 * Code table with a single business type, endowmentAuth, whose code 1 is read through getCode.
 */
package com.neusoft.si.lvrip.lib.util;

/**
 * 模块的代码表
 */
public class EnumUtils {

    /** 业务类型，代码用在回执单和证明的文件名及下载请求中 */
    public enum InsuranceType {
        endowmentAuth(1);

        private final int code;

        InsuranceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
