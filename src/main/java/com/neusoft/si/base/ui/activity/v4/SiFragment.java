/*
 * Abstract support Fragment that declares three setup steps and a generic setData whose type is
 * chosen at each call.
 */
package com.neusoft.si.base.ui.activity.v4;

import android.support.v4.app.Fragment;

/**
 * 模块Fragment的基类（support库）。子类在onCreateView中依次调用initView、initData、initEvent。
 */
public abstract class SiFragment extends Fragment {

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public abstract <T> void setData(T data);
}
