// Stand-in for part of the SenseTime SenseID interactive liveness SDK, which is not available here.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

import org.json.JSONObject;

public interface ContentType {
    JSONObject generateContentJson(long trackId, int checkMode);
}
