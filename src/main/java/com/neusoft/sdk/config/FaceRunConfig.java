/*
 * Holds the settings for a face-detection run: timeout, camera type, whether an action is required
 * and which one, license ID and file name, token, scope, landscape flag and minimum face width
 * ratio. Instances come only from Builder, because the constructor is private. newBuilder(config)
 * starts a builder from every value of an existing config so a changed copy can be built. Public
 * setters still let a built config change afterwards.
 */
package com.neusoft.sdk.config;

import com.baidu.idl.face.platform.CameraTypeEnum;
import com.neusoft.sdk.utils.FaceActionTypeEnum;

/**
 * 面部识别配置文件，提供了一系列的属性配置
 *
 */
public class FaceRunConfig {

    /**
     * 超时时间
     */
    private int timeout;
    /**
     * 摄像头类型
     */
    private CameraTypeEnum cameraTypeEnum;
    /**
     * 是否含有动作
     */
    private boolean hasAction;

    /**
     * 人脸检测License
     */
    private String licenseID;
    /**
     * 人脸检测License文件
     */
    private String licenseFileName;
    /**
     * 人脸检测Token
     */
    private String token;
    /**
     * 人脸检测Scope
     */
    private String scope;
    /**
     * 参数动作
     */
    private FaceActionTypeEnum faceActionTypeEnum;

    /**
     * 方向
     */
    private boolean isLandScape;
    /**
     * 最小人脸宽度比率
     */
    private float minFaceWidthRadio;

    public int getTimeout() {
        return timeout;
    }

    /**
     * Setters change this instance in place; builders already made from it by newBuilder(config)
     * hold their own copied values and are not affected.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public CameraTypeEnum getCameraTypeEnum() {
        return cameraTypeEnum;
    }

    public void setCameraTypeEnum(CameraTypeEnum cameraTypeEnum) {
        this.cameraTypeEnum = cameraTypeEnum;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    /**
     * Writes the same flag that Builder.withIsLandScape sets before building.
     */
    public void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    public boolean isHasAction() {
        return hasAction;
    }

    public void setMinFaceWidthRadio(float minFaceWidthRadio) {
        this.minFaceWidthRadio = minFaceWidthRadio;
    }

    /**
     * No range check is made; the value stays 0 if never set.
     */
    public float getMinFaceWidthRadio() {
        return minFaceWidthRadio;
    }

    public void setHasAction(boolean hasAction) {
        this.hasAction = hasAction;
    }

    public String getLicenseID() {
        return licenseID;
    }

    public void setLicenseID(String licenseID) {
        this.licenseID = licenseID;
    }

    public String getLicenseFileName() {
        return licenseFileName;
    }

    public void setLicenseFileName(String licenseFileName) {
        this.licenseFileName = licenseFileName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public FaceActionTypeEnum getFaceActionTypeEnum() {
        return faceActionTypeEnum;
    }

    public void setFaceActionTypeEnum(FaceActionTypeEnum faceActionTypeEnum) {
        this.faceActionTypeEnum = faceActionTypeEnum;
    }

    /**
     * Copies all ten builder fields, so later changes to the builder do not reach this instance.
     */
    private FaceRunConfig(Builder builder) {
        this.timeout = builder.timeout;
        this.cameraTypeEnum = builder.cameraTypeEnum;
        this.hasAction = builder.hasAction;
        this.licenseID = builder.licenseID;
        this.licenseFileName = builder.licenseFileName;
        this.token = builder.token;
        this.scope = builder.scope;
        this.faceActionTypeEnum = builder.faceActionTypeEnum;
        this.isLandScape = builder.isLandScape;
        this.minFaceWidthRadio = builder.minFaceWidthRadio;
    }

    /**
     * A fresh builder leaves numbers at 0, booleans false and references null until the with
     * methods set them.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all ten fields, so build() on the result gives an equal but separate config; a null
     * config throws NullPointerException on the first field read.
     */
    public static Builder newBuilder(FaceRunConfig config) {
        Builder builder = new Builder();
        builder.timeout = config.timeout;
        builder.cameraTypeEnum = config.cameraTypeEnum;
        builder.faceActionTypeEnum = config.faceActionTypeEnum;
        builder.isLandScape = config.isLandScape;
        builder.hasAction = config.hasAction;
        builder.licenseID = config.licenseID;
        builder.licenseFileName = config.licenseFileName;
        builder.token = config.token;
        builder.scope = config.scope;
        builder.minFaceWidthRadio = config.minFaceWidthRadio;
        return builder;
    }

    /**
     * Every with method returns this so calls chain, and a later call for the same field
     * overwrites the earlier value.
     */
    public final static class Builder {

        private int timeout;

        private CameraTypeEnum cameraTypeEnum;

        private FaceActionTypeEnum faceActionTypeEnum;

        private boolean hasAction;

        /**
         * Explicit false, the same as the default for a boolean field.
         */
        private boolean isLandScape = false;

        private String licenseID;

        private String licenseFileName;

        private String token;

        private String scope;

        private float minFaceWidthRadio;

        /**
         * Private, so builders come only from the two newBuilder methods.
         */
        private Builder() {

        }

        /**
         * 超时时间
         */
        public Builder withTimeout(int timeout) {
            // Any int is accepted as is, including zero or negative values.
            this.timeout = timeout;
            return this;
        }

        /**
         * 摄像头类型
         */
        public Builder withCameraTypeEnum(CameraTypeEnum cameraTypeEnum) {
            this.cameraTypeEnum = cameraTypeEnum;
            return this;
        }

        /**
         * 是否为横屏
         */
        public Builder withIsLandScape(boolean isLandScape) {
            this.isLandScape = isLandScape;
            return this;
        }

        /**
         * 最小人脸宽度比率
         */
        public Builder withMinFaceWidthRadio(float minFaceWidthRadio) {
            this.minFaceWidthRadio = minFaceWidthRadio;
            return this;
        }

        /**
         * 是否含有动作
         */
        public Builder withHasAction(boolean hasAction) {
            this.hasAction = hasAction;
            return this;
        }

        /**
         * 人脸检测licenseID
         */
        public Builder withLicenseID(String licenseID) {
            this.licenseID = licenseID;
            return this;
        }

        /**
         * 人脸检测license文件名
         */
        public Builder withLicenseFileName(String licenseFileName) {
            this.licenseFileName = licenseFileName;
            return this;
        }

        /**
         * 人脸检测Token
         */
        public Builder withToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * 人脸检测 Scope
         */
        public Builder withScope(String scope) {
            this.scope = scope;
            return this;
        }

        /**
         * 人脸检测 动作
         */
        public Builder withFaceActionTypeEnum(FaceActionTypeEnum faceActionTypeEnum) {
            this.faceActionTypeEnum = faceActionTypeEnum;
            return this;
        }

        /**
         * Each call creates a new FaceRunConfig, so one builder can produce several independent
         * configs.
         */
        public FaceRunConfig build() {
            return new FaceRunConfig(this);
        }
    }
}
