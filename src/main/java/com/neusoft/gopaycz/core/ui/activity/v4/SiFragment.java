/*
 * Abstract Fragment base declaring the three init hooks and a generic setData through which the
 * host activity passes data in.
 */
package com.neusoft.gopaycz.core.ui.activity.v4;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类。子类在onCreateView中依次调用initView、initData、initEvent，
 * 宿主页面通过setData把数据交给它。
 */
public abstract class SiFragment extends Fragment {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * T is inferred per call, so an implementation receives any type and must check or cast it
     * itself.
     */
    public abstract <T> void setData(T data);
}
