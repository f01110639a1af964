package com.neusoft.si.base.net.callback;

/**
 * retrofit 1 的回调基类
 */
public abstract class BaseCallback<T> implements retrofit.Callback<T> {
}
