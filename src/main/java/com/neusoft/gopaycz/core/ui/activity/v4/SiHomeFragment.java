/*
 * Base for home tab fragments that defers loading until the view is ready and the tab is visible
 * to the user.
 */
package com.neusoft.gopaycz.core.ui.activity.v4;

import androidx.fragment.app.Fragment;

/**
 * 首页各标签页的基类：视图建好（isInit）且对用户可见时才调用lazyLoad加载数据。
 */
public abstract class SiHomeFragment extends Fragment {

    /** onCreateView完成初始化后由子类置为true */
    protected boolean isInit = false;

    /** 已经加载过数据 */
    protected boolean isLoad = false;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /** 可见时加载数据 */
    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change; before a subclass sets isInit, nothing loads.
        isCanLoadData();
    }

    protected void isCanLoadData() {
        // isLoad is set but not checked here, so lazyLoad runs each time the fragment becomes
        // visible after init; subclasses test isLoad themselves to load once.
        if (isInit && getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        }
    }
}
