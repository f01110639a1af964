/*
 * Returns the app's private internal files directory, taken directly from the context.
 */
package com.neusoft.si.j2clib.base.util;

import android.content.Context;

import java.io.File;

/**
 * 应用目录
 */
public class AppSystem {

    /**
     * 应用的文件目录
     */
    public static File getAppPath(Context context) {
        return context.getFilesDir();
    }
}
