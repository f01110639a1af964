/*
 * Singleton holding the scope and token parameter for the current face session. Both values stay
 * null until the package-private set method is called from this package.
 */
package com.neusoft.sdk.configure;

/**
 * 本次刷脸的配置（由 ConfigurationUtil 注入）
 */
public class Configuration {

    private static final Configuration instance = new Configuration();

    private String scope;
    private String tokenParam;

    public static Configuration getInstance() {
        return instance;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenParam() {
        return tokenParam;
    }

    void set(String scope, String tokenParam) {
        this.scope = scope;
        this.tokenParam = tokenParam;
    }
}
