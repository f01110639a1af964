// Stand-in for part of the SenseTime SenseID interactive liveness SDK, which is not available here:
// there is no camera, so no preview frame is ever delivered.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public class CameraUtil {
    public interface OnCameraListener {
        void onPreviewFrame(byte[] data, Size previewSize);
    }

    private Size previewSize;
    private boolean usingFrontCamera;

    public void setPreviewView(CameraPreviewView view, boolean usingFrontCamera, Size expectedPreviewSize,
            Size expectedViewSize, int rotation) {
        this.usingFrontCamera = usingFrontCamera;
        this.previewSize = expectedPreviewSize;
    }

    public void setOnCameraListener(OnCameraListener listener) {
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraOrientation() {
        return 0;
    }

    public boolean isUsingFrontCamera() {
        return usingFrontCamera;
    }

    public void releaseCamera() {
    }
}
