/*
 * Guide-page screen opened after a first install. It lists the images in the guide assets folder
 * and shows them in a ViewPager with one indicator dot per page. An enter button appears on the
 * last page and opens HomeActivity. With no images, or if listing fails, it goes straight to
 * HomeActivity without wiring any listeners. The current page is tracked in currentIndex, and its
 * dot is the only disabled one.
 */
package com.neusoft.gopaycz.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.init.adapter.WelcomeViewPagerAdapter;

import java.io.IOException;

public class WelcomeActivity extends SiActivity implements ViewPager.OnPageChangeListener {
    public NBSTraceUnit _nbs_trace;
    private Button mBtnWel;

    private ViewPager mVPager;
    private WelcomeViewPagerAdapter mVPAdapter;
    private Animation mHideAnimation;
    private Animation mShowAnimation;
    /**
     * Page indicators taken from the layout, one per guide image; the disabled dot marks the
     * current page.
     */
    private ImageView[] dots;
    private int currentIndex;
    /**
     * File names listed under the guide assets folder; null or empty means there are no guide
     * pages.
     */
    private String[] mArrayPics = null;

    /**
     * 图片所在assets文件下的文件名
     */
    public static final String ASSETS_FILE_NAME = "guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initData();
        // initData leaves mArrayPics null on an IOException, so that case also skips to home.
        // initEvent then never runs, so setCurDot cannot reach the unset dots array.
        if (mArrayPics == null || mArrayPics.length == 0) {
            skipActivity();
        } else {
            initEvent();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void initView() {
        mBtnWel = (Button) findViewById(R.id.buttonWel);
        mVPager = (ViewPager) findViewById(R.id.viewpager);

        mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_show);
        mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_hide);
    }

    @Override
    protected void initData() {
        try {
            // Listed before initDots runs, because initDots sizes the dot array from this list.
            mArrayPics = getResources().getAssets().list(ASSETS_FILE_NAME);
            initDots();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        mBtnWel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                skipActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // The adapter builds one page per listed file name, in the same order as the dots.
        mVPAdapter = new WelcomeViewPagerAdapter(this, mArrayPics);
        mVPager.setAdapter(mVPAdapter);
        mVPager.setOnPageChangeListener(this);
    }

    private void setCurDot(int position) {
        // Ignores out-of-range positions and reselecting the current page. With three images,
        // selecting page 2 shows the button with the show animation; going back to page 1 plays
        // the hide animation, and the button stays invisible but keeps its space.
        if (position < 0 || position > mArrayPics.length - 1 || currentIndex == position) {
            return;
        }

        if (position == dots.length - 1) {
            if (mBtnWel.getVisibility() != View.VISIBLE) {
                mBtnWel.setVisibility(View.VISIBLE);
                mBtnWel.startAnimation(mShowAnimation);
            }
        } else {
            if (mBtnWel.getVisibility() == View.VISIBLE) {
                mBtnWel.startAnimation(mHideAnimation);
                mBtnWel.setVisibility(View.INVISIBLE);

            }
        }
        // The new dot is disabled and the old one re-enabled; the guard above guarantees the two
        // differ.
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    private void initDots() {
        // 没有引导图时不初始化指示点
        if (mArrayPics == null || mArrayPics.length == 0) {
            return;
        }

        // The ll container must hold at least one ImageView child per guide image, in page order.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dots = new ImageView[mArrayPics.length];

        // 循环取到所有子组件，并将他们设置为enable为true
        for (int i = 0; i < mArrayPics.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
        }

        // Page 0 starts selected, matching the ViewPager's initial page.
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);
    }

    /**
     * Finishes after starting HomeActivity so the guide pages cannot be returned to.
     */
    private void skipActivity() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page changes update the dots and the enter button through setCurDot, inside the
        // instrumentation calls.
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        setCurDot(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }


    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
