/*
 * Single public static HashMap shared by every caller in the process.
 */
package com.neusoft.sdk.utils;

import java.util.HashMap;

/**
 * 人脸采集结果（图片名 -> base64），采集界面写入，上传时读取
 */
public class FaceResultBase64 {
    public static HashMap<String, String> base64ImageMap = new HashMap<>();
}
