package com.neusoft.si.lvrip.lib.manager;

/**
 * 宿主接收认证流程结果的回调
 */
public abstract class RipAgent {

    /** 用户取消认证 */
    public abstract void onCancel();

    /** 认证流程结束 */
    public abstract void onRipDone();

    /** 帮下一个人认证：宿主重新登录并再次启动流程 */
    public abstract void onTurntoNextRip();
}
