/*
 * One-action callback with no arguments, run when the title bar goes back.
 */
package com.neusoft.si.j2jlib.webview;

/**
 * 标题栏返回时执行的动作
 */
public interface OnGoBackDoInterface {
    void invoke();
}
