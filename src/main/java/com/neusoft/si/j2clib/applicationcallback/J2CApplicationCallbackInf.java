/*
 * Base for plugin lifecycle hooks. Subclasses implement bindOnCreate and bindOnTerminate and read
 * settings from mParam, which starts as an empty JSONObject until it is replaced.
 */
package com.neusoft.si.j2clib.applicationcallback;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 插件在应用启动、销毁时的回调，参数由应用传入
 */
public abstract class J2CApplicationCallbackInf {

    private JSONObject mParam = new JSONObject();

    public JSONObject getmParam() {
        return mParam;
    }

    public void setmParam(JSONObject mParam) {
        this.mParam = mParam;
    }

    public abstract void bindOnCreate(Context context);

    public abstract void bindOnTerminate();
}
