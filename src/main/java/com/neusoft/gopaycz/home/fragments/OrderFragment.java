/*
 * Hosts the order lists as pages of a ViewPager with a TabLayout, builds a custom view for each
 * tab sized to the screen width, and forwards data, logout and visibility to the page fragments.
 * Pages are reached by fixed index through the adapter's instantiateItem and cast to a concrete
 * class: 0 register, 1 clinic payment, 2 scan, 3 store. HomeOrderPagerAdapter must therefore keep
 * that page order or the casts fail. setData and setLogout check mView and lazyLoad checks
 * mViewPager, since both are set only once onCreateView has run initView.
 */
package com.neusoft.gopaycz.home.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.home.adapter.HomeOrderPagerAdapter;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment;

public class OrderFragment extends SiHomeFragment {

    /**
     * Selects the target page in setData; fee has no case there and is ignored like any other
     * unmatched value.
     */
    public enum OrderType {
        register, clinic, store, fee, scan
    }

    public NBSTraceUnit _nbs_trace;

    private View mView;
    private ViewPager mViewPager;

    private HomeOrderPagerAdapter homeOrderPagerAdapter;

    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.OrderFragment", container);
        // The views must exist before initData and initEvent run; isInit is raised only after all
        // three, and only then is the base class's isCanLoadData called.
        mView = inflater.inflate(R.layout.fragment_home_order, container, false);
        initView();
        initData();
        initEvent();
        isInit = true;
        super.isCanLoadData();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.OrderFragment");
        return mView;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.container);
        tabLayout = (TabLayout) mView.findViewById(R.id.tabs);

        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        SiToolBar.getTitleToolBar(toolbar, getResources().getString(R.string.activity_orderlist_title));

        // The pages are managed by this fragment's child manager.
        homeOrderPagerAdapter = new HomeOrderPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(homeOrderPagerAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring order lists are
        // not recreated on every swipe.
        mViewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(mViewPager);

        // Each tab gets its own inflated view. For example, a width of 1080 with 5 tabs exceeds
        // the wide-screen limit of 4, so the tabs scroll and each is 1080/4.5 = 240 px wide. A
        // width of 600 with 4 tabs exceeds the narrow limit of 3, giving (int)(600/3.5) = 171 px.
        // At or under the limit, the tab mode and the layout width are left unchanged.
        int screenWidth = caculateScreenWidth();
        for (int tabIndex=0;tabIndex<tabLayout.getTabCount();tabIndex++){
            TabLayout.Tab tabItem = tabLayout.getTabAt(tabIndex);
            RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_layout,
                    tabLayout,false);

            ViewGroup.LayoutParams params = reLayout.getLayoutParams();
            // 720 px is the boundary between the two limits: at 720 or more, up to four tabs keep
            // their default size, and below it up to three.
            if (screenWidth>=720){
                if (tabLayout.getTabCount() > 4){
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    params.width = (int)(screenWidth/4.5);
                    reLayout.setLayoutParams(params);
                }
            }else {
                if (tabLayout.getTabCount() > 3){
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    params.width = (int)(screenWidth/3.5);
                    reLayout.setLayoutParams(params);
                }
            }
            TextView textView = (TextView) reLayout.findViewById(R.id.tab_title);
            textView.setText(tabItem.getText());
            // Only the first tab hides its divider view; every later tab keeps it.
            if (tabIndex == 0){
                View divider = reLayout.findViewById(R.id.tab_divider);
                divider.setVisibility(View.GONE);
            }
            // The custom view replaces the default tab content, which is why the title was copied
            // into tab_title above.
            tabItem.setCustomView(reLayout);
        }
    }

    /**
     * Routes data to the page that matches orderType. T is not checked here: each page's setData
     * receives the value as given, together with isMedical. Before the view exists the call is
     * dropped.
     */
    public <T> void setData(T data, boolean isMedical, OrderType orderType){
        if (mView!=null){
            switch (orderType){
                case register:
                    OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager,0);
                    orderRegisterFragment.setData(data,isMedical);
                    break;
                case clinic:
                    OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager,1);
                    orderClinicPaymentFragment.setData(data,isMedical);
                    break;
                case scan:
                    OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager,2);
                    orderScanFragment.setData(data,isMedical);
                    break;
                case store:
                    OrderStoreFragment orderStoreFragment = (OrderStoreFragment) mViewPager.getAdapter().instantiateItem(mViewPager,3);
                    orderStoreFragment.setData(data,isMedical);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes each page its own current user-visible hint again, so whatever a page does in
     * setUserVisibleHint runs again without changing its visibility. All four pages are fetched
     * through instantiateItem, whether or not they are currently shown.
     */
    @Override
    protected void lazyLoad() {
        if (mViewPager!=null){
            OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager,0);
            OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager,1);
            OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager,2);
            OrderStoreFragment orderStoreFragment = (OrderStoreFragment) mViewPager.getAdapter().instantiateItem(mViewPager,3);

            orderRegisterFragment.setUserVisibleHint(orderRegisterFragment.getUserVisibleHint());
            orderClinicPaymentFragment.setUserVisibleHint(orderClinicPaymentFragment.getUserVisibleHint());
            orderScanFragment.setUserVisibleHint(orderScanFragment.getUserVisibleHint());
            orderStoreFragment.setUserVisibleHint(orderStoreFragment.getUserVisibleHint());
        }
    }

    /**
     * Returns the right edge, in pixels, of the window area visible through the decor view. It
     * dereferences getActivity() directly, so the fragment must be attached to an activity.
     */
    private int caculateScreenWidth() {
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        return outRect.right;
    }

    /**
     * Logs out every page in index order 0 to 3; nothing happens before the view exists.
     */
    public void setLogout() {
        if (mView != null){
            OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager,0);
            orderRegisterFragment.setLogout();
            OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager,1);
            orderClinicPaymentFragment.setLogout();
            OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager,2);
            orderScanFragment.setLogout();
            OrderStoreFragment orderStoreFragment = (OrderStoreFragment) mViewPager.getAdapter().instantiateItem(mViewPager,3);
            orderStoreFragment.setLogout();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap each lifecycle call to super, one before and one after, keyed by the
        // class name.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported with isVisible() so the trace records whether the fragment was
        // showing when it paused.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.OrderFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.OrderFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.home.fragments.OrderFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.OrderFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility change is reported to the tracer before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
