/*
 * Base activity for camera screens. It checks runtime permissions and turns ResultCode values into
 * the integer result codes declared here. initCameraView creates a CameraUtil whose frame callback
 * stores the latest preview buffer under previewLock. Subclasses poll getPreviewData, which hands
 * out each stored frame at most once, as a copy. onPause detaches the callback and releases the
 * camera, so frames stop until initCameraView runs again.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

@NBSInstrumented
public abstract class CameraActivity extends Activity {


    /**
     * Integer result codes from 2 to 20; convertResultCode maps ResultCode values onto them.
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    public static final int RESULT_CODE_WRONG_STATE = 5;
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    public static final int RESULT_CODE_TIMEOUT = 9;
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;
    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_FACE_STATE = 16;
    public static final int RESULT_CODE_SDK_VERSION_MISMATCH = 17;
    public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED = 18;
    public static final int RESULT_CODE_FACE_COVERED = 19;
    public static final int RESULT_CODE_NETWORK_TIMEOUT = 20;

    /**
     * Camera
     */
    private com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil cameraUtil = null;
    /**
     * Both fields are guarded by previewLock: the camera callback sets them and getPreviewData
     * clears hasNewFrame.
     */
    boolean hasNewFrame = false;
    byte[] previewData = null;
    final Object previewLock = new Object();

    protected boolean checkPermission(String... permissions) {
        // A null or empty list counts as granted.
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        // Below API 23 permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Returns false at the first permission that is not granted; all must be granted for true.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将接口异常转换为界面对应的异常
     */
    protected int convertResultCode(ResultCode resultCode) {
        // Stays -1 for OK and for any ResultCode without a case below.
        int ret = -1;
        switch (resultCode) {

            case ERROR_LICENSE_FILE_NOT_FOUND:
                ret = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
                break;
            case ERROR_WRONG_STATE:
                ret = RESULT_CODE_WRONG_STATE;
                break;
            case ERROR_LICENSE_EXPIRE:
                ret = RESULT_CODE_LICENSE_EXPIRE;
                break;
            case ERROR_VERSION_MISMATCH:
                ret = RESULT_CODE_SDK_VERSION_MISMATCH;
                break;
            case ERROR_PLATFORM_NOTSUPPORTED:
                ret = RESULT_CODE_PLATFORM_NOTSUPPORTED;
                break;
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
                ret = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
                break;
            case ERROR_CHECK_LICENSE_FAIL:
                ret = RESULT_CODE_CHECK_LICENSE_FAIL;
                break;
            case ERROR_CHECK_MODEL_FAIL:
                ret = RESULT_CODE_CHECK_MODEL_FAIL;
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
                ret = RESULT_CODE_MODEL_FILE_NOT_FOUND;
                break;
            case ERROR_API_KEY_SECRET:
                ret = RESULT_CODE_ERROR_API_KEY_SECRET;
                break;
            case ERROR_NO_LISTENER_SET:
                ret = RESULT_CODE_NO_LISTENER_SET;
                break;
            case ERROR_TIMEOUT:
                ret = RESULT_CODE_TIMEOUT;
                break;
            case ERROR_SERVER:
                ret = RESULT_CODE_SERVER;
                break;
            // Both detection failure and configuration check failure map to the same code, 15.
            case ERROR_DETECT_FAIL:
            case ERROR_CHECK_CONFIG_FAIL:
                ret = RESULT_CODE_DETECT_FAIL;
                break;
            case ERROR_FACE_STATE:
                ret = RESULT_CODE_FACE_STATE;
                break;
            case ERROR_FACE_COVERED:
                ret = RESULT_CODE_FACE_COVERED;
                break;
            case ERROR_NETWORK_TIMEOUT:
                ret = RESULT_CODE_NETWORK_TIMEOUT;
                break;
            case OK:
            default:
                break;
        }
        return ret;
    }

    protected void initCameraView(int viewId, boolean usingFrontCamera, Size expectedPreviewSize, Size expectedViewSize) {
        // Each call creates a fresh CameraUtil; the view found by viewId must be a
        // CameraPreviewView, or the cast throws ClassCastException.
        cameraUtil = new CameraUtil();
        CameraPreviewView view = (CameraPreviewView) findViewById(viewId);
        // The current display rotation is passed together with the requested preview and view
        // sizes.
        cameraUtil.setPreviewView(view, usingFrontCamera, expectedPreviewSize, expectedViewSize, getWindowManager().getDefaultDisplay().getRotation());
        cameraUtil.setOnCameraListener(new com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil.OnCameraListener() {
            @Override
            public void onPreviewFrame(byte[] data, Size previewSize) {
                // Only the reference is stored, not a copy; a newer frame replaces an unread one,
                // so a slow consumer skips frames rather than queuing them.
                synchronized (previewLock) {
                    previewData = data;
                    hasNewFrame = true;
                }
            }
        });
    }

    /**
     * Null until initCameraView has run.
     */
    protected Size getPreviewSize() {
        if (cameraUtil == null) {
            return null;
        }
        return cameraUtil.getPreviewSize();
    }

    /**
     * Falls back to 0 until initCameraView has run.
     */
    protected int getCameraOrientation() {
        if (cameraUtil == null) {
            return 0;
        }
        return cameraUtil.getCameraOrientation();
    }

    /**
     * False until initCameraView has run.
     */
    protected boolean isUsingFrontCamera() {
        return cameraUtil != null && cameraUtil.isUsingFrontCamera();
    }


    protected byte[] getPreviewData() {
        synchronized (previewLock) {
            // Returns null when no frame has arrived yet or the latest frame was already taken.
            if (previewData == null || !hasNewFrame) {
                return null;
            }
            // The copy is made while the lock is held, so the caller owns a buffer that a later
            // callback cannot swap out.
            byte[] data = new byte[previewData.length];
            if (hasNewFrame) {
                System.arraycopy(previewData, 0, data, 0, previewData.length);
                // Marks the frame as consumed; the next call returns null until the callback
                // delivers another frame.
                hasNewFrame = false;
                return data;
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraUtil != null) {
            // The listener is detached before the camera is released, so no frame is stored after
            // pausing; cameraUtil itself is kept.
            cameraUtil.setOnCameraListener(null);
            cameraUtil.releaseCamera();
        }
    }
}
