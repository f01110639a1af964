/*
 * Holds one type string, read and written through its getter and setter; nothing here checks the
 * value.
 */
package com.neusoft.si.lvrip.lib.event;

/**
 * 退出认证流程的通知，type 为 "FinishAll" 时流程中的页面全部关闭
 */
public class WithdrawRipEvent {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
