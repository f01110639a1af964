/*
 * Callback interface the page invokes by name, passing data and a reply function.
 */
package com.quarotra.jsbridge;

/**
 * 页面按名称调用的原生方法
 */
public interface HyyBridgeHandler {
    void handler(String data, HyyCallBackFunction function);
}
