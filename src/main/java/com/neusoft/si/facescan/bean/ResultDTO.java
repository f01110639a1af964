/*
 * Plain holder for the four flags and the token that the existing-user check delivers through
 * ExistCallBack.onSuccess. Unset booleans stay false.
 */
package com.neusoft.si.facescan.bean;

/**
 * 已存在用户验证的结果：是否测试账号、是否已注册、是否已有人脸、是否可以刷脸注册，以及刷脸令牌
 */
public class ResultDTO {

    private boolean test;
    private boolean exist;
    private boolean face;
    private boolean siface;
    /**
     * Token for the face-scan SDK; it stays null until setSdk_token is called.
     */
    private String sdk_token;

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isFace() {
        return face;
    }

    public void setFace(boolean face) {
        this.face = face;
    }

    public boolean isSiface() {
        return siface;
    }

    public void setSiface(boolean siface) {
        this.siface = siface;
    }

    public String getSdk_token() {
        return sdk_token;
    }

    public void setSdk_token(String sdk_token) {
        this.sdk_token = sdk_token;
    }
}
