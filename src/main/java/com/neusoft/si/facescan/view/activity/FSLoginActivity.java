/*
 * Hosts the face-scan login screen: a toolbar plus a ViewPager of login pages with an optional tab
 * bar. onCreate publishes the static instance, reads the run config and the agent, and then runs
 * initView, initData and initEvent in that order. The order matters because initData shows or
 * hides the tab bar found by initView, and initEvent attaches the adapter that initData builds.
 * The selected page is kept so key presses can be forwarded to it, and the toolbar's back button
 * reports a cancel to the agent before closing the screen.
 */
package com.neusoft.si.facescan.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.si.base.ui.activity.v7.SiAppCompatActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.adapter.CommFragmentAdapter;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.manager.FaceScanAgent;
import com.neusoft.si.facescan.manager.FaceScanManager;
import com.neusoft.si.facescan.view.fragment.CommFaceFragment;
import com.neusoft.si.facescan.view.fragment.FaceFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FSLoginActivity extends SiAppCompatActivity {
    /**
     * Insertion order is kept, so tabs and pages appear in the order they are put.
     */
    Map<String, Fragment> fragmentMap = new LinkedHashMap<>();
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private CommFragmentAdapter adapter;
    /**
     * The page shown in the pager, which is the target for forwarded key events.
     */
    private Fragment fragment;
    private FaceScanRunConfig config;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null if FaceScanManager.cancel ran before this screen was created.
     */
    private FaceScanAgent agent;

    /**
     * Static reference to the latest created instance, set in onCreate and cleared in onDestroy.
     */
    public static FSLoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_login_comm_login_activity);
        instance = this;
        // Read before initToolbar, which reads config.
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        initToolbar(R.id.toolbar, R.id.toolbar_title, R.id.toolbar_back, R.id.toolbar_register, R.string.module_login_title_activity_login);
        agent = FaceScanManager.getAgent();
        initView();
        initData();
        initEvent();
    }

    /**
     * Fills the optional title view and wires the back button. It then installs the toolbar as the
     * action bar, hiding the built-in title, logo and home icon so only the layout's own views
     * show, and returns the toolbar.
     */
    public Toolbar initToolbar(int toolbarId, int toolbarTitleId, int backId, int registerId, int toolbarTitle) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        TextView titleView = (TextView) findViewById(toolbarTitleId);
        TextView registerView = (TextView) findViewById(registerId);
        ImageView backView = (ImageView) findViewById(backId);
        if (titleView != null)
            titleView.setText(toolbarTitle);
        if (registerView != null) {
            if (config.getIsBackAvailable())
                backView.setVisibility(View.VISIBLE);
            else
                backView.setVisibility(View.GONE);
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agent.onCancel();
                    finish();
                }
            });
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
        }
        return toolbar;
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // GRAVITY_FILL spreads the tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    @Override
    public void initData() {
        // Each entry's key becomes a tab title and its value the page; only one page is
        // registered, so the tab bar stays hidden.
        fragmentMap.put("刷脸登录", new CommFaceFragment());
        // Copies the map into two parallel lists in the same order, so index i gives the title and
        // fragment of page i. This assumes initData runs once, because a second call would append
        // the entries again.
        for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
            titleList.add(entry.getKey());
            fragmentList.add(entry.getValue());
        }
        //只有一个页面时隐藏标签栏
        if (fragmentMap.size() <= 1)
            tabLayout.setVisibility(View.GONE);
        else
            tabLayout.setVisibility(View.VISIBLE);
        adapter = new CommFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
    }

    @Override
    public void initEvent() {
        viewPager.setAdapter(adapter);
        fragment = adapter.getItem(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the selected page for key forwarding. The initial page does not fire
                // this, so it is set once after the adapter is attached.
                fragment = adapter.getItem(position);
                // Switching pages closes the system keyboard and, on a FaceFragment, its custom
                // input panel as well.
                hideInputMethod();
                if (fragment instanceof FaceFragment) {
                    ((FaceFragment) fragment).hideCustomInputMethod();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Builds the tabs from the pager's adapter, so it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page handles the key first; only when it returns false does the default
        // handling, such as back, run.
        if (fragment instanceof FaceFragment) {
            return ((FaceFragment) fragment).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the field, so it is cleared only while it
        // still points to this one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
