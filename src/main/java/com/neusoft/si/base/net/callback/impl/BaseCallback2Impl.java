/*
 * Abstract pass-through that forwards both constructor forms to BaseCallback2 and adds nothing, so
 * subclasses still implement onSuccess and onFailure(kind, msg).
 */
package com.neusoft.si.base.net.callback.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.net.callback.BaseCallback2;

/**
 * BaseCallback2 的默认实现，错误按类型和信息回调
 */
public abstract class BaseCallback2Impl<T> extends BaseCallback2<T> {

    public BaseCallback2Impl(Context context, Class<T> cls) {
        super(context, cls);
    }

    public BaseCallback2Impl(Context context, TypeReference<T> typeReference) {
        super(context, typeReference);
    }
}
