// Stand-in for part of the SenseTime SenseID interactive liveness SDK, which is not available here:
// the SenseTime server cannot be reached, so a request gives an empty result.
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

public class HttpUtils {
    public void requestAsync(String apiKey, String apiSecret, String content, String... args) {
    }

    public HttpResult requestSync(String apiKey, String apiSecret, String content, String... args) {
        return new HttpResult();
    }
}
