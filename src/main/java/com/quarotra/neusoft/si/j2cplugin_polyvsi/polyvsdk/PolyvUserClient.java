/*
 * Process-wide holder of the video download folder. initDownloadDir points it at polyvdownload
 * under the app's internal files folder and creates that folder. The field stays null before that
 * call.
 */
package com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk;

import android.content.Context;

import java.io.File;

/**
 * 保利威视频的下载目录
 */
public class PolyvUserClient {

    private static final PolyvUserClient INSTANCE = new PolyvUserClient();

    private File downloadDir;

    public static PolyvUserClient getInstance() {
        return INSTANCE;
    }

    public void initDownloadDir(Context context) {
        downloadDir = new File(context.getFilesDir(), "polyvdownload");
        downloadDir.mkdirs();
    }
}
