/*
 * Stores strings as files in a cache subdirectory, one file per key, named by the key's MD5 hash
 * so any key gives a valid file name. put replaces the whole file, and getAsString reads it back
 * in full.
 */
package com.neusoft.si.j2jlib.webview.bean;

import android.content.Context;

import com.neusoft.si.base.core.utils.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 页面的本地存储：每个键一个文件，放在应用缓存目录的ACache下
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Runs on every get(); if the directory already exists, nothing changes.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, HashUtil.md5(key)))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有保存过时返回null
     */
    public String getAsString(String key) {
        File file = new File(dir, HashUtil.md5(key));
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // The loop is needed because read may return fewer bytes than asked for. If the stream
            // ends early, the string is built from the bytes read so far.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(bytes, 0, off, UTF8);
        } catch (IOException e) {
            // A read error gives null, the same result as a key that was never saved.
            return null;
        }
    }
}
