/*
 * Carries the three values of an activity result (request code, result code and data Intent) as
 * one object. They are set in the constructor and are only readable afterwards.
 */
package com.neusoft.gopaycz.insurance.data;

import android.content.Intent;

/**
 * 页面结果事件：经事件总线传递requestCode、resultCode和data，与onActivityResult相同。
 */
public class AgentEvent {

    private int requestCode;
    private int resultCode;
    private Intent data;

    public AgentEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
