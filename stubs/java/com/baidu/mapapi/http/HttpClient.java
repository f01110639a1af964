// Stand-in for the Baidu map SDK, which is not available here.
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {
        NO_ERROR, NETWORK_ERROR, INNER_ERROR, REQUEST_ERROR, SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }
}
