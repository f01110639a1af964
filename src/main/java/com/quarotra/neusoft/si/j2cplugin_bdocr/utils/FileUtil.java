/*
 * Builds the fixed path of a JPEG named bdocrpic.jpg inside the app's private files directory.
 */
package com.quarotra.neusoft.si.j2cplugin_bdocr.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "bdocrpic.jpg");
    }
}
