// Stand-in for part of the SenseTime SenseID interactive liveness SDK, which is not available here.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
