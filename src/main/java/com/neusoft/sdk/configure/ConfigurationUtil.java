/*
 * Single static entry point that writes scope and token into the Configuration singleton,
 * replacing any earlier values.
 */
package com.neusoft.sdk.configure;

/**
 * 注入刷脸配置
 */
public class ConfigurationUtil {

    public static void injectCommSiFaceConf(String scope, String token, String licenseID, String licenseFileName) {
        // license 已在 FaceSDKManager.initialize 中使用
        Configuration.getInstance().set(scope, token);
    }
}
