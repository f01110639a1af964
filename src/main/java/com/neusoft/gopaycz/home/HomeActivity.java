/*
 * Runs the app's four-tab home screen, a tab bar over a ViewPager, and routes home entry clicks to
 * native screens or web pages. onCreate calls initView, initData and initEvent in that order. A
 * login/logout broadcast triggers reloads of the home data and the custom entries. Network
 * callbacks refill diyEntryList and newsList in place, and MainFragment reads them back through
 * the getters. The callbacks then notify whichever MainFragment the fragment manager holds.
 * executeFunc dispatches by event type, and the grid adapter's clicks and the audio-permission
 * flow both end there.
 */
package com.neusoft.gopaycz.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.global.Urls;
import com.neusoft.gopaycz.home.adapter.HomeFragmentPagerAdapter;
import com.neusoft.gopaycz.home.data.ComEbDynamicEntity;
import com.neusoft.gopaycz.home.data.GetComNoticeResponse;
import com.neusoft.gopaycz.home.data.HomePageResponseDto;
import com.neusoft.gopaycz.home.data.MainEntryModel;
import com.neusoft.gopaycz.home.fragments.MainFragment;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.commercial.CommercialComListActivity;
import com.neusoft.gopaycz.designated.DesignatedInfoActivity;
import com.neusoft.gopaycz.enterprise.EntEntryActivity;
import com.neusoft.gopaycz.fee.SiFeeActivity;
import com.neusoft.gopaycz.hospital.HospitalListActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaycz.law.LawListActivity;
import com.neusoft.gopaycz.message.MessageCategoryListActivity;
import com.neusoft.gopaycz.orderscan.ECardActivity;
import com.neusoft.gopaycz.orderscan.ScanPayEntryActivity;
import com.neusoft.gopaycz.report.ReportListActivity;
import com.neusoft.gopaycz.rights.RightsPersonActivity;
import com.neusoft.gopaycz.siquery.SiLossInfoActivity;
import com.neusoft.gopaycz.siquery.SiQueryActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 首页：首页、服务、互动、我的四个标签页。
 * 首页数据（轮播、自定义入口、资讯、公告）在这里加载后交给MainFragment显示；
 * 各入口的点击都经executeFunc按事件类型执行。
 */
public class HomeActivity extends SiFragmentActivity {

    /** 事件类型：原生功能，eventContent为功能编码 */
    public static final String EVENT_NATIVE = "1";
    /** 事件类型：H5页面，eventContent为地址 */
    public static final String EVENT_H5 = "3";
    /** 事件类型：需要登录的H5页面 */
    public static final String EVENT_H5_LOGIN = "3y";

    /** 原生功能编码：编辑首页应用 */
    public static final String FUNC_DIY = "2000";
    /** 原生功能编码：医保资讯 */
    public static final String FUNC_NEWS = "2010";
    /** 原生功能编码：社保查询 */
    public static final String FUNC_SI_QUERY = "2001";
    /** 原生功能编码：电子社保卡（本人） */
    public static final String FUNC_ECARD = "2002";
    /** 原生功能编码：参保人管理 */
    public static final String FUNC_INSURANCE = "2003";
    /** 原生功能编码：预约挂号 */
    public static final String FUNC_HOSPITAL = "2004";
    /** 原生功能编码：社保缴费 */
    public static final String FUNC_FEE = "2005";
    /** 原生功能编码：定点机构 */
    public static final String FUNC_DESIGNATED = "2006";
    /** 原生功能编码：政策法规 */
    public static final String FUNC_LAW = "2007";
    /** 原生功能编码：扫码支付 */
    public static final String FUNC_SCAN_PAY = "2008";
    /** 原生功能编码：订单管理 */
    public static final String FUNC_ORDER = "2009";
    /** 原生功能编码：消息中心 */
    public static final String FUNC_MESSAGE = "2011";
    /** 原生功能编码：商业保险 */
    public static final String FUNC_COMMERCIAL = "2012";
    /** 原生功能编码：权益单 */
    public static final String FUNC_RIGHTS = "2013";
    /** 原生功能编码：检查报告 */
    public static final String FUNC_REPORT = "2014";
    /** 原生功能编码：社保卡挂失 */
    public static final String FUNC_SI_LOSS = "2015";
    /** 原生功能编码：企业服务 */
    public static final String FUNC_ENTERPRISE = "2016";

    /**
     * These request codes tell onRequestPermissionsResult which audio job to resume, and tell
     * onActivityResult that the entry editor has returned. The three values must stay distinct
     * because both handlers branch on them.
     */
    private static final int REQUEST_CODE_AUDIO = 100;
    private static final int REQUEST_CODE_AUDIO_DRAG = 101;
    private static final int REQUEST_CODE_DIY = 102;
    /** 智能客服页面 */
    private static final String ROBOT_URL = "https://ncp.vendor.example:10031/znkf/index.html";

    public NBSTraceUnit _nbs_trace;

    private ViewPager viewPagerHome;
    private TabLayout tabLayoutHome;
    /**
     * Kept as a field because the login receiver calls pagerAdapter.update(3) long after initData
     * created it.
     */
    private HomeFragmentPagerAdapter pagerAdapter;

    // 首页自定义入口
    private List<MainEntryModel> diyEntryList = new ArrayList<>();
    // 首页滚动资讯
    private List<ComEbDynamicEntity> newsList = new ArrayList<>();
    // 登录、退出通知
    private BroadcastReceiver loginReceiver;
    // 公告每次启动只加载一次
    private boolean noticeLoaded = false;

    /**
     * initView must run before initData, because initData dereferences viewPagerHome and
     * tabLayoutHome. initEvent registers the login receiver last, after pagerAdapter exists for it
     * to use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        viewPagerHome = (ViewPager) findViewById(R.id.viewPagerHome);
        tabLayoutHome = (TabLayout) findViewById(R.id.tabLayoutHome);
    }

    @Override
    protected void initData() {
        // Called first with the application context, before anything in this activity reads
        // LoginModel.hasLogin().
        LoginModel.Instance(getApplicationContext());
        // 未选择城市时使用默认城市
        if (StrUtil.isEmpty(CityUtils.getCityId(this))) {
            AreaEntity city = new AreaEntity();
            city.setCode(getString(R.string.default_city_id));
            city.setName(getString(R.string.default_city_name));
            CityUtils.saveCity(this, city);
        }
        pagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), this);
        // With four tabs, a limit of 3 keeps every page attached once created, so getMainFragment
        // can still find MainFragment while another tab is shown.
        viewPagerHome.setOffscreenPageLimit(3);
        viewPagerHome.setAdapter(pagerAdapter);
        tabLayoutHome.setupWithViewPager(viewPagerHome);
        // Custom tab views are set after setupWithViewPager because that call builds the tabs from
        // the adapter. getTabAt(i) assumes the tab count equals pagerAdapter.getCount().
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayoutHome.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
    }

    @Override
    protected void initEvent() {
        // On either action this refreshes page index 3, which is the fourth tab. It then reloads
        // the home data with isFromNet true, choosing the logged-in or anonymous variant, and
        // reloads the entries; loadDiyFunc checks the login state again on its own.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 登录状态改变后刷新“我的”和首页数据
                pagerAdapter.update(3);
                if (LoginModel.hasLogin()) {
                    loadHomeDatas(true);
                } else {
                    loadHomeDatasWithoutLogin(true);
                }
                loadDiyFunc();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("MAINACTIVITY_LOGIN_ACTION");
        filter.addAction("MAINACTIVITY_LOGOUT_ACTION");
        // Unregistered in onDestroy. The action strings must match exactly what the login and
        // logout code broadcasts.
        registerReceiver(loginReceiver, filter);
    }

    /**
     * Returns the live field rather than a copy. loadDiyFunc clears and refills this same list, so
     * a caller holding the reference sees each update.
     */
    public List<MainEntryModel> getDiyEntryList() {
        return diyEntryList;
    }

    /**
     * Also the live list, replaced in place by loadNews.
     */
    public List<ComEbDynamicEntity> getNewsList() {
        return newsList;
    }

    /**
     * Linear scan of the attached fragments. It returns null before MainFragment is attached, and
     * every caller then skips the UI update, although the list fields are still filled.
     */
    private MainFragment getMainFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Builds a REST proxy against the base URL. withCookie attaches the persisted cookie store,
     * and the logged-in calls use it. The null check that callers make on the result covers a
     * failed create().
     */
    private HomeDataFetchUnify createUnify(boolean withCookie) {
        NRestAdapter<HomeDataFetchUnify> adapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), HomeDataFetchUnify.class);
        if (withCookie) {
            adapter.setCookie(new PersistentCookieStore(this));
        }
        return adapter.create();
    }

    /**
     * 加载首页数据（已登录）
     * @param isFromNet 为true时用返回的轮播图更新首页
     */
    public void loadHomeDatas(boolean isFromNet) {
        // Runs first on every load, but loadNotice returns early after its first request in this
        // activity instance.
        loadNotice();
        HomeDataFetchUnify unify = createUnify(true);
        if (unify == null) {
            return;
        }
        // Same endpoint family as the anonymous variant, but sent with cookies; the result goes
        // through HomeDataCallback.
        unify.getHomeData(CityUtils.getCityId(this), new HomeDataCallback(isFromNet));
    }

    /**
     * 加载首页数据（未登录）
     */
    public void loadHomeDatasWithoutLogin(boolean isFromNet) {
        loadNotice();
        HomeDataFetchUnify unify = createUnify(false);
        if (unify == null) {
            return;
        }
        // Sent without the cookie store, so no session accompanies the request.
        unify.getHomeDataWithoutLogin(CityUtils.getCityId(this), new HomeDataCallback(isFromNet));
    }

    /**
     * Shared by both home-data loads and carries isFromNet through to MainFragment.initMain. On
     * failure it passes a null response, so the fragment still gets an initMain call and can
     * render without data.
     */
    private class HomeDataCallback extends NCallback<HomePageResponseDto> {
        private final boolean isFromNet;

        HomeDataCallback(boolean isFromNet) {
            super(HomeActivity.this, HomePageResponseDto.class);
            this.isFromNet = isFromNet;
        }

        @Override
        public void onSuccess(int statusCode, List<Header> headers, HomePageResponseDto response) {
            MainFragment mainFragment = getMainFragment();
            if (mainFragment != null) {
                mainFragment.initMain(response, isFromNet);
            }
        }

        @Override
        public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
            LogUtil.e("HomeActivity", msg);
            MainFragment mainFragment = getMainFragment();
            if (mainFragment != null) {
                mainFragment.initMain(null, isFromNet);
            }
        }
    }

    /**
     * 加载首页自定义入口：已登录取本人的设置，未登录取城市默认入口
     */
    public void loadDiyFunc() {
        // Login state is read once, so the cookie choice and the endpoint choice below always
        // agree.
        boolean login = LoginModel.hasLogin();
        HomeDataFetchUnify unify = createUnify(login);
        if (unify == null) {
            return;
        }
        NCallback<List<MainEntryModel>> callback = new NCallback<List<MainEntryModel>>(this, new TypeReference<List<MainEntryModel>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> list) {
                // A null list leaves the previous entries untouched. Otherwise the contents are
                // replaced in place and the fragment rebuilds its menus from getDiyEntryList.
                if (list == null) {
                    return;
                }
                diyEntryList.clear();
                diyEntryList.addAll(list);
                MainFragment mainFragment = getMainFragment();
                if (mainFragment != null) {
                    mainFragment.initMenus();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                LogUtil.e("HomeActivity", msg);
            }
        };
        if (login) {
            unify.getDiyEntryList(CityUtils.getCityId(this), callback);
        } else {
            unify.getDefEntryList(CityUtils.getCityId(this), callback);
        }
    }

    /**
     * 加载首页滚动资讯（资讯列表第一页）
     */
    public void loadNews() {
        // Reuses the news screen's REST interface without cookies. Only page "1" is requested, so
        // the scrolling news shows the first page alone.
        SiNewsActivity.SiNewsNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                SiNewsActivity.SiNewsNetOperate.class).create();
        if (operate == null) {
            return;
        }
        operate.getSiNewsList(CityUtils.getCityId(this), "1", new NCallback<PaginationEntity<ComEbDynamicEntity>>(this,
                new TypeReference<PaginationEntity<ComEbDynamicEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<ComEbDynamicEntity> page) {
                // A missing page or list keeps the old news rather than clearing it.
                if (page == null || page.getList() == null) {
                    return;
                }
                newsList.clear();
                newsList.addAll(page.getList());
                MainFragment mainFragment = getMainFragment();
                if (mainFragment != null) {
                    mainFragment.initNews();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                LogUtil.e("HomeActivity", msg);
            }
        });
    }

    /**
     * 加载首页公告（首页显示后加载一次）
     */
    private void loadNotice() {
        // The proxy is built before the flag check, so one is still created on calls that return
        // early.
        HomeDataFetchUnify unify = createUnify(false);
        if (noticeLoaded || unify == null) {
            return;
        }
        // Set before the response arrives, so a failed notice request is not retried for this
        // activity instance.
        noticeLoaded = true;
        unify.getNormalNotice(new NCallback<GetComNoticeResponse>(this, GetComNoticeResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, GetComNoticeResponse response) {
                MainFragment mainFragment = getMainFragment();
                // The notice is shown only when it has non-empty content and the fragment is
                // attached.
                if (response != null && StrUtil.isNotEmpty(response.getContent()) && mainFragment != null) {
                    mainFragment.showReadmeByVersion(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                LogUtil.e("HomeActivity", msg);
            }
        });
    }

    /**
     * 身份认证：取本人的参保信息，未认证时进入实人认证
     */
    public void queryUicAuth() {
        // Uses the cookie store because the person list belongs to the logged-in user.
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
        if (operate == null) {
            return;
        }
        operate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> persons) {
                PersonInfoEntity own = null;
                if (persons != null) {
                    for (PersonInfoEntity person : persons) {
                        // The first person whose relation value is 0 is taken as the user's own
                        // record.
                        if (Integer.valueOf(person.getRelation()).intValue() == 0) {
                            own = person;
                            break;
                        }
                    }
                }
                // Only an own record that is already authenticated stops here with a toast. If
                // there is no own record, the auth screen still opens, with a null
                // personInfoEntity extra.
                if (own != null && own.isAuth()) {
                    Toast.makeText(HomeActivity.this, R.string.insurance_addmod_auth_certified, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(HomeActivity.this, InsuranceAuthInfoActivity.class);
                intent.putExtra("ReadOnly", false);
                intent.putExtra("personInfoEntity", own);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Only error codes from -9 to 9 with a message reach the user. For example,
                // errorCode 5 shows a toast and errorCode 10 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("HomeActivity", msg);
            }
        });
    }

    /**
     * 申请录音权限后执行互动页传来的功能（tempJ2N*）
     */
    public void getPermissionAudio() {
        requestAudio(REQUEST_CODE_AUDIO);
    }

    /**
     * 申请录音权限后打开智能客服
     */
    public void getPermissionAudioDrag() {
        requestAudio(REQUEST_CODE_AUDIO_DRAG);
    }

    /**
     * If the permission is already granted, the job runs at once. Otherwise it resumes in
     * onRequestPermissionsResult under the same request code.
     */
    private void requestAudio(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            runAudioJob(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 未授权时页面照常打开，只是不能语音输入
        if (requestCode == REQUEST_CODE_AUDIO || requestCode == REQUEST_CODE_AUDIO_DRAG) {
            // grantResults is not inspected, so the job runs after both a grant and a denial.
            runAudioJob(requestCode);
        }
    }

    private void runAudioJob(int requestCode) {
        // Replays an event that was stored in shared preferences under the tempJ2N keys, which
        // must be written before getPermissionAudio is called. Any other code opens the
        // customer-service page as a plain H5 event.
        if (requestCode == REQUEST_CODE_AUDIO) {
            executeFunc(AppGlobalHelper.getSharePrefStr(this, "tempJ2NEventType"),
                    AppGlobalHelper.getSharePrefStr(this, "tempJ2NEventContent"),
                    AppGlobalHelper.getSharePrefStr(this, "tempJ2NEventTitle"));
        } else {
            executeFunc(EVENT_H5, ROBOT_URL, getString(R.string.main_robot_title));
        }
    }

    /**
     * 执行入口功能
     * @param eventType 事件类型：1原生功能，3 H5页面，3y 登录后打开的H5页面
     * @param eventContent 功能编码或页面地址
     * @param title 标题
     */
    public void executeFunc(String eventType, final String eventContent, final String title) {
        // An empty type or content returns silently, with no toast.
        if (StrUtil.isEmpty(eventType) || StrUtil.isEmpty(eventContent)) {
            return;
        }
        switch (eventType) {
            case EVENT_NATIVE:
                executeNative(eventContent);
                break;
            case EVENT_H5:
                openWeb(eventContent, title);
                break;
            case EVENT_H5_LOGIN:
                // The page opens only after LoginManager runs the agent. eventContent and title
                // are final so the anonymous class can capture them.
                LoginManager.run(this, new LoginAgent() {
                    @Override
                    public void execute() {
                        openWeb(eventContent, title);
                    }
                });
                break;
            default:
                // Any type other than 1, 3 or 3y, for example "2", shows the not-open toast.
                Toast.makeText(this, R.string.main_func_not_open, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * One Intent is built up front and filled per code. DIY, news, hospital, law and commercial
     * open without a login check. The e-card first fetches the default insured person. The
     * remaining codes go through startAfterLogin.
     */
    private void executeNative(String funcCode) {
        Intent intent = new Intent();
        switch (funcCode) {
            case FUNC_DIY:
                intent.setClass(this, DiyMainEntryActivity.class);
                // Started for a result so that a saved edit triggers loadDiyFunc in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_DIY);
                break;
            case FUNC_NEWS:
                intent.setClass(this, SiNewsActivity.class);
                startActivity(intent);
                break;
            case FUNC_HOSPITAL:
                intent.setClass(this, HospitalListActivity.class);
                startActivity(intent);
                break;
            case FUNC_LAW:
                intent.setClass(this, LawListActivity.class);
                startActivity(intent);
                break;
            case FUNC_COMMERCIAL:
                intent.setClass(this, CommercialComListActivity.class);
                startActivity(intent);
                break;
            case FUNC_ECARD:
                new DefaultInsuranceAgent(this) {
                    @Override
                    protected void onGetDataSuccess(PersonInfoEntity res) {
                        // The e-card opens only when a person was returned; a null result does
                        // nothing.
                        if (res != null) {
                            startActivity(new Intent(HomeActivity.this, ECardActivity.class).putExtra("personInfo", res));
                        }
                    }

                    @Override
                    protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                        Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }.getData();
                break;
            case FUNC_INSURANCE:
                // The extra survives because startAfterLogin only sets the class on the same
                // Intent.
                intent.putExtra("isSelectMode", false);
                startAfterLogin(intent, InsuranceManagementActivity.class);
                break;
            case FUNC_FEE:
                startAfterLogin(intent, SiFeeActivity.class);
                break;
            case FUNC_DESIGNATED:
                startAfterLogin(intent, DesignatedInfoActivity.class);
                break;
            case FUNC_SCAN_PAY:
                startAfterLogin(intent, ScanPayEntryActivity.class);
                break;
            case FUNC_ORDER:
                startAfterLogin(intent, OrderManagementActivity.class);
                break;
            case FUNC_MESSAGE:
                startAfterLogin(intent, MessageCategoryListActivity.class);
                break;
            case FUNC_RIGHTS:
                startAfterLogin(intent, RightsPersonActivity.class);
                break;
            case FUNC_SI_QUERY:
                startAfterLogin(intent, SiQueryActivity.class);
                break;
            case FUNC_REPORT:
                startAfterLogin(intent, ReportListActivity.class);
                break;
            case FUNC_SI_LOSS:
                startAfterLogin(intent, SiLossInfoActivity.class);
                break;
            case FUNC_ENTERPRISE:
                startAfterLogin(intent, EntEntryActivity.class);
                break;
            default:
                Toast.makeText(this, R.string.main_func_not_open, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页应用保存后重新加载
        if (requestCode == REQUEST_CODE_DIY && resultCode == RESULT_OK) {
            // Only RESULT_OK reloads, so backing out of the editor keeps the current entries.
            loadDiyFunc();
        }
    }

    /** 登录后打开原生功能 */
    private void startAfterLogin(final Intent intent, Class<?> target) {
        // The class is set before LoginManager.run, so the agent only has to start the already
        // complete, final intent.
        intent.setClass(this, target);
        LoginManager.run(this, new LoginAgent() {
            @Override
            public void execute() {
                startActivity(intent);
            }
        });
    }

    private void openWeb(String url, String title) {
        // Both H5 event types open through this single helper.
        AppSiWebViewActivity.startJ2CActivity(this, url, title);
    }

    @Override
    protected void onDestroy() {
        // Null-checked because the receiver only exists once initEvent has run.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }

    /**
     * These lifecycle overrides only bracket the super calls with tracing hooks. Keep each super
     * call between its begin and end hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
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

    /**
     * 首页数据接口
     */
    public interface HomeDataFetchUnify {

        @POST(Urls.url_home_data)
        void getHomeData(@Path("cityid") String cityId, NCallback<HomePageResponseDto> callback);

        @POST(Urls.url_home_data_without_login)
        void getHomeDataWithoutLogin(@Path("cityid") String cityId, NCallback<HomePageResponseDto> callback);

        @POST(Urls.url_home_get_all_entry)
        void getAllEntryList(@Path("cityId") String cityId, NCallback<List<MainEntryModel>> callback);

        @POST(Urls.url_home_get_def_entry)
        void getDefEntryList(@Path("cityId") String cityId, NCallback<List<MainEntryModel>> callback);

        @POST(Urls.url_home_get_diy_entry)
        void getDiyEntryList(@Path("cityId") String cityId, NCallback<List<MainEntryModel>> callback);

        /**
         * Sends the entries as the request body; nothing in this activity calls it.
         */
        @POST(Urls.url_home_set_diy_entry)
        void setDiyEntryList(@Path("cityId") String cityId, @Body List<MainEntryModel> entries, NCallback<String> callback);

        @POST(Urls.url_home_get_notice)
        void getNormalNotice(NCallback<GetComNoticeResponse> callback);
    }
}
