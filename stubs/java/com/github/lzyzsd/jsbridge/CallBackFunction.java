// Small replacement for the lzyzsd JsBridge library (com.github.lzyzsd.jsbridge): answers the page's
// callback of one bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
