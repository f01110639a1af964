// Small replacement for the lzyzsd JsBridge library (com.github.lzyzsd.jsbridge): takes the messages
// that name no registered handler and answers them with no data.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(null);
        }
    }
}
