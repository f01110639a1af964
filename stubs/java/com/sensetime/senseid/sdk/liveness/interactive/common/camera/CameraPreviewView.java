// Stand-in for part of the SenseTime SenseID interactive liveness SDK, which is not available here:
// an empty view in place of the camera preview.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreviewView extends View {
    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
