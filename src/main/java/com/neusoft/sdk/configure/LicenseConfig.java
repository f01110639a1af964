/*
 * Holds two public static, non-final strings that any code can reassign.
 */
package com.neusoft.sdk.configure;

/**
 * 预编译的百度人脸 license
 */
public class LicenseConfig {
    public static String licenseID = "LICENSE_ID_PLACEHOLDER";
    public static String licenseFileName = "idl-license.face-android";
}
