/*
 * Declares one accessor through which a user object exposes its identity string.
 */
package com.neusoft.si.facescan.bean;

/**
 * 用户身份IUserInfo
 */

public interface IUserInfo {
    String getIdentity();
}
