// Stand-in for the Baidu face liveness SDK (idl face platform), which is not available here.
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Values set here only sit in fields and no detection reads them, unlike the SDK, which applies
 * this config.
 */
public class FaceConfig {
    private boolean landScape;
    private float minFaceWidthRadio;
    private long detectTimeOut;
    private long livenessTimeOut;
    private List<LivenessTypeEnum> livenessTypeList;
    private CameraTypeEnum cameraTypeEnum;

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public void setMinFaceWidthRadio(float minFaceWidthRadio) {
        this.minFaceWidthRadio = minFaceWidthRadio;
    }

    public void setDetectTimeOut(long detectTimeOut) {
        this.detectTimeOut = detectTimeOut;
    }

    public void setLivenessTimeOut(long livenessTimeOut) {
        this.livenessTimeOut = livenessTimeOut;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public void setCameraTypeEnum(CameraTypeEnum cameraTypeEnum) {
        this.cameraTypeEnum = cameraTypeEnum;
    }
}
