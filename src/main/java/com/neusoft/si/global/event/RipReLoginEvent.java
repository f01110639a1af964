/*
 * Subclass of ReLoginEvent that adds nothing; the type int goes straight to the parent.
 */
package com.neusoft.si.global.event;

import com.neusoft.si.lib.lvrip.base.global.event.ReLoginEvent;

/**
 * 需要重新登录的通知（global 版本，同 ReLoginEvent）
 */
public class RipReLoginEvent extends ReLoginEvent {

    public RipReLoginEvent(int type) {
        super(type);
    }
}
