/*
 * Declares a callback with no arguments and no result, to be run once a web page finishes loading.
 */
package com.neusoft.commpay.base.custom.interfaces;

/**
 * 网页加载完成后执行
 */
public interface OnLoadFinishDoInterface {

    void invoke();
}
