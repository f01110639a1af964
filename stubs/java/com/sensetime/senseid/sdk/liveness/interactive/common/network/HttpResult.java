// Stand-in for part of the SenseTime SenseID interactive liveness SDK, which is not available here.
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

public class HttpResult {
}
