/*
 * Static helper that turns base64 image strings into jpg files in the app cache directory.
 */
package com.neusoft.sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 把 base64 图片写成缓存目录下的 jpg 文件，文件名取图片名
     */
    public static List<File> base64toFile(Context context, Map<String, String> base64Map) {
        List<File> files = new ArrayList<>();
        for (Map.Entry<String, String> entry : base64Map.entrySet()) {
            // The map key becomes the file name, so key bestImage0 gives bestImage0.jpg, and an
            // existing file with that name is overwritten.
            File file = new File(context.getCacheDir(), entry.getKey() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(entry.getValue(), Base64.DEFAULT));
                files.add(file);
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return files;
    }
}
