// Stand-in for part of the Polyv video SDK, which is not available here.
package com.easefun.polyvsdk;

public class PolyvDownloaderManager {
    public static void setDownloadQueueCount(int count) {
    }
}
