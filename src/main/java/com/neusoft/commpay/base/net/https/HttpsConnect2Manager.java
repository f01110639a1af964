/*
 * Keeps a process-wide table of per-host HTTPS settings, read once from a string-array resource of
 * JSON entries, and turns an entry into a configured OkHttp builder. init decodes each entry and,
 * for https hosts, loads the named asset certificate into a fresh keystore. It then creates the
 * single instance that the no-argument getInstance() requires. build() applies the host's timeout,
 * retry flag, optional hostname verifier and SSL socket factory, backed either by the system trust
 * store or by the host's own keystore. Entries are keyed by the exact url string that callers
 * later pass.
 */
package com.neusoft.commpay.base.net.https;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

@NBSInstrumented
public class HttpsConnect2Manager {
    /**
     * Set only at the end of init, after every config entry has been processed.
     */
    private static HttpsConnect2Manager instance;
    private static Map<String, HttpsConfigInfo> httpsConfigInfos;

    /**
     * Initialises on the first call; later calls ignore the arguments and return the existing
     * instance.
     */
    public static HttpsConnect2Manager getInstance(Context context, int httpsConfig) {
        if (instance == null) {
            init(context, httpsConfig);
        }
        return instance;
    }

    /**
     * Throws rather than returning null when init has not run; the adapter catches this and uses
     * its defaults.
     */
    public static HttpsConnect2Manager getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("没有初始化HttpsConnectManager");
        }
        return instance;
    }


    public static void init(Context context, int httpsConfig) {
        // A fresh map on each call, so a second init drops the hosts from the earlier one.
        httpsConfigInfos = new HashMap<>();
        String[] httpsConfigs = context.getResources().getStringArray(httpsConfig);
        for (String info : httpsConfigs) {
            HttpsConfigInfo httpsConfigInfo = null;
            try {
                httpsConfigInfo = JsonUtil.decode(info, HttpsConfigInfo.class);
                // Only https entries load a certificate; plain entries are stored without a
                // keystore.
                if (httpsConfigInfo.isHttps()) {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance(httpsConfigInfo.getCertType());
                    KeyStore keyStore = KeyStore.getInstance(httpsConfigInfo.getKeystoreType());
                    // Loading with null creates an empty in-memory keystore that will hold just
                    // this one certificate.
                    keyStore.load(null);

                    InputStream inputStream = context.getAssets().open(httpsConfigInfo.getCertFile()); // 得到证书的输入流

                    Certificate certificate;
                    try {
                        certificate = certificateFactory.generateCertificate(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // The certificate is stored with the host url as its alias.
                    keyStore.setCertificateEntry(httpsConfigInfo.getUrl(), certificate);
                    httpsConfigInfo.setKeyStore(keyStore);
                }
                // A later entry with the same url replaces an earlier one.
                httpsConfigInfos.put(httpsConfigInfo.getUrl(), httpsConfigInfo);
            } catch (Exception e) {
                LogUtil.e(HttpsConnect2Manager.class,e.getMessage());
                // A host whose certificate can't be loaded stays on https, checked against the
                // system's trusted certificates, rather than falling back to plain http.
                if (httpsConfigInfo != null) {
                    httpsConfigInfos.put(httpsConfigInfo.getUrl(), httpsConfigInfo);
                }
            }
        }
        instance = new HttpsConnect2Manager();
    }


    /**
     * An unknown url gives a null entry, and the getTimeOut call then throws; BaseRest2Adapter
     * catches that.
     */
    public OkHttpClient.Builder build(String url) {
        HttpsConfigInfo httpsConfigInfo = httpsConfigInfos.get(url);
        OkHttpClient.Builder builder = NBSOkHttp3Instrumentation.builderInit();
        // One configured value, in seconds, serves for connect, write and read.
        builder.connectTimeout(httpsConfigInfo.getTimeOut(), TimeUnit.SECONDS);
        builder.writeTimeout(httpsConfigInfo.getTimeOut(), TimeUnit.SECONDS);
        builder.readTimeout(httpsConfigInfo.getTimeOut(), TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        if (httpsConfigInfo.isHttps()) {
            // A verifier is set only when host checking is off in the config, and it defers to the
            // platform default verifier. Otherwise OkHttp keeps its own verifier.
            if (!httpsConfigInfo.isVerifyHostName()) {
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }

            SSLSocketFactory sslSocketFactory;
            // With certificate checking off, the factory trusts the system store; with it on, it
            // trusts the host's keystore.
            if (!httpsConfigInfo.isVerifyCert()) {
                sslSocketFactory = initHttpsTrustAll(httpsConfigInfo);
            } else {
                sslSocketFactory = initHttpsTrustExist(httpsConfigInfo);
            }
            // A null factory, from a failed setup, leaves OkHttp's default TLS settings in place.
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
        }

        return builder;
    }

    public boolean isHttps(String url) {
        // Throws a NullPointerException for a url missing from the table; the adapter catches it
        // and uses http.
        return httpsConfigInfos.get(url).isHttps();
    }

    private SSLSocketFactory initHttpsTrustAll(HttpsConfigInfo httpsConfigInfo) {

        try {
            // Initialising with a null keystore loads the platform's default trusted certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Client and server checks below both delegate to this manager, so chains are
            // validated as the system would validate them.
            final X509TrustManager defaultTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            // 创建TrustManager
            TrustManager[] tm = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            defaultTrustManager.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                    }
            };
            // The protocol name is read from config; an unknown name throws
            // NoSuchAlgorithmException, and the method returns null.
            SSLContext sslContext = SSLContext.getInstance(httpsConfigInfo.getSslType());
            sslContext.init(null, tm, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (KeyStoreException e) {
            LogUtil.e(HttpsConnect2Manager.class.getSimpleName(),e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(HttpsConnect2Manager.class.getSimpleName(),e.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.e(HttpsConnect2Manager.class.getSimpleName(),e.getMessage());
        }
        return null;
    }

    /**
     * Returns the first X509 manager in array order. Throws KeyStoreException when there is none,
     * which the caller turns into a null factory.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) throws KeyStoreException {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No X509TrustManager");
    }

    private SSLSocketFactory initHttpsTrustExist(HttpsConfigInfo httpsConfigInfo) {
        try {
            SSLContext sslContext = SSLContext.getInstance(httpsConfigInfo.getSslType());

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialised with the keystore stored for this host in init. The trust manager
            // HttpsUtil chooses from it is wrapped in AutoTrustManager before it goes into the SSL
            // context.
            trustManagerFactory.init(httpsConfigInfo.getKeyStore());
            AutoTrustManager autoTrustManager = new AutoTrustManager(HttpsUtil.chooseTrustManager(trustManagerFactory.getTrustManagers()));

            sslContext.init(null, new TrustManager[]{autoTrustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (KeyStoreException e) {
            LogUtil.e(HttpsConnect2Manager.class.getSimpleName(),e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(HttpsConnect2Manager.class.getSimpleName(),e.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.e(HttpsConnect2Manager.class.getSimpleName(),e.getMessage());
        }
        return null;
    }
}
