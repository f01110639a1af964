/*
 * Implements X509TrustManager by passing every client and server check, and the accepted-issuer
 * list, straight to the manager given at construction. Every trust decision, and every
 * CertificateException thrown, comes from that delegate.
 */
package com.neusoft.commpay.base.net.https;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 用配置的证书校验服务器，委托给给定的 X509TrustManager
 */
public class AutoTrustManager implements X509TrustManager {

    /**
     * Set once and used by all three methods; a null delegate makes each of them throw
     * NullPointerException.
     */
    private final X509TrustManager trustManager;

    public AutoTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
