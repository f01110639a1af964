/*
 * Picks a trust manager out of an array: the first X509TrustManager found, in array order.
 */
package com.neusoft.commpay.base.net.https;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 工具
 */
public class HttpsUtil {

    /**
     * 取第一个 X509TrustManager，没有时返回 null
     */
    public static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        // A null array throws NullPointerException in this loop. Entries that are not X509 are
        // skipped.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
