/*
 * Extends AbsSingleton with the retiree query result, a UserInfo that stays null until setUserInfo
 * is called.
 */
package com.neusoft.si.singleton;

import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.singleton.bean.UserInfo;

/**
 * 离退休认证的运行数据：登录令牌、证件号、姓名（AbsSingleton）和退休人员信息
 */
public class RipSingleton extends AbsSingleton {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
