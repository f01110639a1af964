/*
 * Holder for the single string parameter a page passes when it calls native code.
 */
package com.neusoft.si.j2jlib.webview.bean;

/**
 * 页面调用原生方法时传入的参数：{"param": "..."}
 */
public class ParamResult {

    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
