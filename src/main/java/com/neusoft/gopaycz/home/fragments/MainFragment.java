/*
 * Builds and drives the home screen's main tab: a banner slider, a paged grid of user-chosen
 * service entries, fixed entry grids, a rotating news ticker, a scrolling notice bar and a
 * draggable floating button. onCreateView wires views (initView), builds grid data (initData) and
 * attaches listeners (initEvent) in that order, then asks the hosting HomeActivity to load data,
 * which later calls back into initMain, initMenus, initNews and showReadmeByVersion. Grid contents
 * are prepared in AsyncTask background steps and turned into GridView pages on the UI thread. A
 * Timer posts to a UI-thread Handler every 2 seconds to advance the news flipper; onPause stops it
 * and onResume restarts it.
 */
package com.neusoft.gopaycz.home.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.david.gradientuilibrary.GradientIconView;
import com.david.gradientuilibrary.GradientTextView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.ObservableScrollView;
import com.neusoft.gopaycz.base.utils.DisplayUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaycz.core.ui.view.AutoScrollTextView;
import com.neusoft.gopaycz.core.ui.view.swipetoload.header.TwitterRefreshHeaderView;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.main.ComBannerEntity;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.home.SiNewsActivity;
import com.neusoft.gopaycz.home.adapter.HomeEntryGridViewAdapter;
import com.neusoft.gopaycz.home.adapter.HomeMenuGridViewAdapter;
import com.neusoft.gopaycz.home.adapter.HomeMenuViewPagerAdapter;
import com.neusoft.gopaycz.home.data.ComEbDynamicEntity;
import com.neusoft.gopaycz.home.data.GetComNoticeResponse;
import com.neusoft.gopaycz.home.data.HomePageResponseDto;
import com.neusoft.gopaycz.home.data.MainEntryModel;
import com.neusoft.gopaycz.main.AdContentActivity;
import com.neusoft.gopaycz.xlr.view.DragView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class MainFragment extends SiHomeFragment {
    public NBSTraceUnit _nbs_trace;
    /**
     * Banners currently shown in the slider; initMain compares network results against it so the
     * slider is rebuilt only when the list changes.
     */
    private List<ComBannerEntity> bannerList = new ArrayList<>();
    // Timer、Handler、Runnable循环检索新闻，getNewsList为新闻列表
    private Timer timerNews;
    /**
     * Scheduled on timerNews; both fields are nulled together in onPause so initNews can tell that
     * no rotation is running and start a fresh one.
     */
    private TimerTask timerTaskNews;
    private Handler handlerNews;
    /**
     * Index of the last news title shown; setView advances it by two with wrap-around on each
     * tick.
     */
    private int currNewsPos;
    // view
    private View mView;
    // 轮播广告和指示器
    private SliderLayout slider;
    private PagerIndicator sliderIndicator;
    // 主菜单
    private LinearLayout menuIndicator;
    private ViewPager viewPagerMenu;
    private List<MainEntryModel> menuModelList;
    private List<GridView> menuGridViewList;
    private int menuPageCount;
    /**
     * Entries per menu page; used both to count pages and to tell each HomeMenuGridViewAdapter
     * which slice of the shared list it shows.
     */
    private final int menuPageSize = 8;
    /**
     * Page whose indicator dot is currently blue; onPageSelected greys this one before
     * highlighting the new page.
     */
    private int menuPageCurrentPageIndex = 0;
    //ad相关
    private RelativeLayout frameLayoutAd;
    // 轮播默认背景
    private ImageView imageViewBannerBg;
    // 办事探
    private ViewPager viewPagerIns;
    private RelativeLayout layoutHeaderIns;
    private List<GridView> insGridViewList;
    private List<MainEntryModel> insEntryList;
    /**
     * Padding target for the fixed entry list: it is filled with blank models until its size is a
     * multiple of this value.
     */
    private final int insPageSize = 2;
    // 政策法规
    private ViewPager viewPagerMulti;
    private RelativeLayout layoutHeaderMulti;
    private List<GridView> multiGridViewList;
    private List<MainEntryModel> multiEntryList;
    private final int multiPageSize = 2;
    // 微信
    private ViewPager viewPagerWechat;
    private RelativeLayout layoutHeaderWechat;
    private List<GridView> wechatGridViewList;
    private List<MainEntryModel> wechatModelList;
    private final int wechatPageSize = 4;
    // 新闻
    private ViewFlipper viewFlipperNews;
    private LinearLayout layoutNews;
    // 滚动公告
    private RelativeLayout layoutReadme;
    private ImageView imageViewReadme;
    private AutoScrollTextView textViewReadme;
    //服务总入口列表
    private List<MainEntryModel> totalEntryList;
    // inflater
    private LayoutInflater inflater;
    // 下拉刷新组件
    private SwipeToLoadLayout swipeLoadView;
    private TwitterRefreshHeaderView twitterRefreshHeaderView;
    private ObservableScrollView observableScrollView;
    // toolbar 渐变的滚动距离
    private int moveHeight;
    private Toolbar toolbar;
    private GradientIconView toolbarHomeMsg;
    private GradientIconView toolbarHomeScan;
    private ImageView toolbarMsgBadge;
    // 身份认证入口
    private LinearLayout layout_szrs;
    //悬浮控件拖动view
    private DragView mDragView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Instrumentation begin/end calls bracket the whole method; the begin call must stay first
        // and the end call just before the return.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MainFragment", container);
        // Image loader is initialised from the activity each time the view is created, before any
        // slider image is requested.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
        // 初始化
        mView = inflater.inflate(R.layout.fragment_home_main,
                container, false);
        // Order matters: initView finds the views that initData's tasks and initEvent's listeners
        // use, and initEvent creates handlerNews, which onResume's initNews relies on.
        initView();
        initData();
        initEvent();
        // 标记初始化
        isInit = true;
        // 存在Token，表示已经登录成功
        if (LoginModel.hasLogin()) {
            // 加载slider
            ((HomeActivity) getActivity()).loadHomeDatas(true);
        } else {
            // 加载slider
            ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(true);
        }
        // Custom entries and news are requested 300 ms later rather than together with the home
        // data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HomeActivity) getActivity()).loadDiyFunc();
                ((HomeActivity) getActivity()).loadNews();
            }
        }, 300);
        // 标记惰性加载
        isLoad = true;
        // 服务轮播
        if (slider != null) {
            // Auto-cycling starts 100 ms after creation with an 8000 ms delay and period; initMain
            // later restarts it only when more than one banner exists.
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slider.startAutoCycle(8000, 8000, true);
                }
            }, 100);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MainFragment");
        return mView;
    }

    /// --------------------- 初始化 - 方法&事件 ---------------------
    /**
     *  初始化 - 基础变量初始化
     */
    @Override
    protected void initView() {
        // Looks up every view used elsewhere in the class; all later methods assume these lookups
        // succeeded because most of them do not check for null.
        swipeLoadView = (SwipeToLoadLayout) this.mView.findViewById(R.id.swipeLoadView);
        twitterRefreshHeaderView = (TwitterRefreshHeaderView) this.mView.findViewById(R.id.swipe_refresh_header);
        observableScrollView = (ObservableScrollView) this.mView.findViewById(R.id.swipe_target);
        slider = this.mView.findViewById(R.id.slider);
        sliderIndicator = this.mView.findViewById(R.id.slider_indicator);
        menuIndicator = (LinearLayout) this.mView.findViewById(R.id.menu_indicator);
        viewPagerMenu = this.mView.findViewById(R.id.viewPagerMenu);
        frameLayoutAd = this.mView.findViewById(R.id.frameLayoutAd);
        imageViewBannerBg = this.mView.findViewById(R.id.imageViewBannerBg);
        layoutHeaderIns = (RelativeLayout) this.mView.findViewById(R.id.layoutHeaderIns);
        viewPagerIns = this.mView.findViewById(R.id.viewPagerIns);
        layoutNews = (LinearLayout) this.mView.findViewById(R.id.layoutNews);
        viewFlipperNews = (ViewFlipper) this.mView.findViewById(R.id.viewFlipperNews);
        layoutHeaderMulti = (RelativeLayout) this.mView.findViewById(R.id.layoutHeaderMulti);
        viewPagerMulti = this.mView.findViewById(R.id.viewPagerMulti);
        layoutHeaderWechat = (RelativeLayout) this.mView.findViewById(R.id.layoutHeaderWechat);
        viewPagerWechat = this.mView.findViewById(R.id.viewPagerWechat);
        toolbar = (Toolbar) this.mView.findViewById(R.id.toolbar);
        toolbarHomeMsg = (GradientIconView) this.mView.findViewById(R.id.toolbarHomeMsg);
        toolbarHomeScan = (GradientIconView) this.mView.findViewById(R.id.toolbarHomeScan);
        toolbarMsgBadge = this.mView.findViewById(R.id.toolbarMsgBadge);
        layoutReadme = (RelativeLayout) this.mView.findViewById(R.id.layoutReadme);
        imageViewReadme = this.mView.findViewById(R.id.imageViewReadme);
        textViewReadme = this.mView.findViewById(R.id.textViewReadme);

        // Kept for the AsyncTask onPostExecute steps, which inflate GridView pages and menu
        // indicator dots.
        inflater = LayoutInflater.from(getActivity());
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        slider.setDuration(7000);
        slider.setCustomIndicator(sliderIndicator);

        // Only pull-to-refresh is used; onRefresh in initEvent reloads all sections.
        swipeLoadView.setLoadMoreEnabled(false);  //关闭上拉加载更多
        swipeLoadView.setRefreshEnabled(true);

        mDragView = this.mView.findViewById(R.id.dragview);
        // Toolbar setup must come last here because it needs slider, toolbar,
        // twitterRefreshHeaderView and observableScrollView already found.
        layout_szrs = this.mView.findViewById(R.id.layout_szrs);
        // 初始化Toolbar监听事件
        initToolbarListener();
    }

    /**
     * 初始化 - 基础数据初始化
     */
    @Override
    protected void initData() {
        //初始化网格数据
        totalEntryList = new ArrayList<>();
        // totalEntryList must be created before any banner click, since loadServiceTotalFuncDoById
        // treats an empty list as not yet fetched.
        initMenus();
        initHolderIns();
        initHolderMulti();
    }

    /**
     *  初始化 - 基础事件初始化
     */
    @Override
    protected void initEvent() {
        // 登录后查询身份认证
        layout_szrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identity entry: LoginManager.run receives a LoginAgent whose execute asks
                // HomeActivity to query the authentication state.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                LoginManager.run((HomeActivity) getActivity(), new LoginAgent() {
                    @Override
                    public void execute() {
                        ((HomeActivity) getActivity()).queryUicAuth();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Refresh reloads remote data every time, but a local section is rebuilt only when its
        // model list or GridView list is missing or empty, so sections that already built are left
        // alone.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                if (LoginModel.hasLogin()) {
                    ((HomeActivity) getActivity()).loadHomeDatas(true);
                } else {
                    ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(true);
                }
                // 加载自定义
                ((HomeActivity) getActivity()).loadDiyFunc();
                // 加载新闻
                ((HomeActivity) getActivity()).loadNews();
                // 主界面
                if (menuModelList == null || menuModelList.isEmpty()
                        || menuGridViewList == null || menuGridViewList.isEmpty()) {
                    initMenus();
                }
                if (insEntryList == null || insEntryList.isEmpty()
                        || insGridViewList == null || insGridViewList.isEmpty()) {
                    initHolderIns();
                }
                if (multiEntryList == null || multiEntryList.isEmpty()
                        || multiGridViewList == null || multiGridViewList.isEmpty()) {
                    initHolderMulti();
                }
            }
        });
        // Tapping the news strip opens the full news list activity.
        layoutNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final Intent intent = new Intent();
                intent.setClass(getActivity(), SiNewsActivity.class);
                getActivity().startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 初始化Timer、Handler、Runnable
        handlerNews = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message code 1 is the only one sent, by the TimerTask in initNews.
                    case 1:
                        moveNext();
                        break;
                }
            }
        };
        // Places the floating view using 380 dp converted to pixels for the first argument; the
        // final 4000 and the null arguments are passed through as the DragView expects.
        mDragView.setInitalElements(DisplayUtil.dip2px(getActivity(), 380), null, null, 4000);//初始化位置（x,y）等数据信息
        mDragView.setImageUrl("https://ncp.vendor.example:10031/znkf/assets/images/robot-show.png","https://ncp.vendor.example:10031/znkf/assets/images/robot-text.png");//设置小球的图片

        // Tapping the floating view hands off to HomeActivity, which handles the audio permission
        // request.
        mDragView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ((HomeActivity) getActivity()).getPermissionAudioDrag();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    ///---------------------- 生命周期加载 ---------------------

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, hence the null checks on slider and
        // swipeLoadView.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (slider != null) {
                slider.startAutoCycle(8000, 8000, true);
            }
        } else {
            // When the tab is hidden the slider stops cycling and any pull-to-refresh spinner is
            // dismissed.
            if (slider != null) {
                slider.stopAutoCycle();
            }
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshing(false);
            }
        }
    }

    /**
     * 停止新闻轮播
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        // Cancels the Timer and TimerTask and nulls both so the guard in initNews allows onResume
        // to schedule a new rotation.
        if (timerNews != null) {
            timerNews.cancel();
            timerNews = null;
        }
        if (timerTaskNews != null) {
            timerTaskNews.cancel();
            timerTaskNews = null;
        }
        super.onPause();
    }

    /**
     * 刷新数据并重新开启新闻轮播
     */
    @Override
    public void onResume() {
        // On resume only logged-in users get a home data reload (with false); anonymous users are
        // not reloaded here.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MainFragment");
        // 刷新数据
        if (LoginModel.hasLogin()) {
            ((HomeActivity) getActivity()).loadHomeDatas(false);
        }
        // 设置Timer、Handler、Runnable
        initNews();
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MainFragment");
    }

    //---------------------接口方法---------------------

    @Override
    protected void lazyLoad() {
        // Same loading sequence as onCreateView but passes false and issues the custom entry and
        // news requests immediately instead of after a delay.
        if (LoginModel.hasLogin()) {
            // 加载slider
            ((HomeActivity) getActivity()).loadHomeDatas(false);
        } else {
            // 加载slider
            ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(false);
        }
        //loadDiyFunc
        ((HomeActivity) getActivity()).loadDiyFunc();
        //loadNews
        ((HomeActivity) getActivity()).loadNews();
    }

    //---------------------业务方法---------------------
    /**
     *  初始化首页展示
     */
    public void initMain(HomePageResponseDto response, boolean isFromNet) {
        // A null response means no data: the default banner background is shown and the slider is
        // left as it was.
        if (response != null) {
            //网络返回的不一样，则更新轮播
            if (isFromNet && !bannerList.equals(response.getBannerList())) {
                //广告列表
                bannerList.clear();
                bannerList.addAll(response.getBannerList());
                // With an empty banner list the default background stays and no slides are built.
                if (bannerList != null && bannerList.size() > 0) {
                    if (imageViewBannerBg != null) {
                        imageViewBannerBg.setVisibility(View.GONE);
                    }
                    // Cycling is stopped before removing slides so the slider is not advancing
                    // while its slides are replaced.
                    slider.stopAutoCycle();
                    slider.removeAllSliders();
                    for (final ComBannerEntity comBannerEntity : bannerList) {
                        final DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                        defaultSliderView.setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {
                            @Override
                            public void onStart(BaseSliderView target) {
                                // Each slide shows a loading placeholder while its image loads;
                                // empty and error cases use the default banner drawable set below.
                                target.image(R.drawable.pic_ad_loading);
                            }

                            @Override
                            public void onEnd(boolean result, BaseSliderView target) {
                            }
                        });
                        defaultSliderView.image(comBannerEntity.getImageUrl());
                        defaultSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                        defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                if (StrUtil.isNotEmpty(comBannerEntity.getDetailUrl())) {
                                    // A detail URL of at most four characters is treated as a
                                    // service id and resolved through the full entry list; longer
                                    // values are opened directly.
                                    if (comBannerEntity.getDetailUrl().length() <= 4) {
                                        // 短地址视为功能id，查找对应功能后执行
                                        loadServiceTotalFuncDoById(comBannerEntity.getDetailUrl());
                                    } else {
                                        // 跳转三方类型
                                        if (StrUtil.isNotEmpty(comBannerEntity.getTitle())) {
                                            // The title can carry two parts joined by "&#&": part
                                            // two becomes the event type and part one the title,
                                            // e.g. "News&#&2" calls executeFunc("2", url, "News").
                                            // Without the separator the single part is the title
                                            // and "3y" is the event type.
                                            String[] titleInfo = comBannerEntity.getTitle().split("&#&");
                                            if (titleInfo != null && titleInfo.length == 2) {
                                                ((HomeActivity) getActivity()).executeFunc(titleInfo[1],
                                                        comBannerEntity.getDetailUrl(), titleInfo[0]);
                                            } else {
                                                ((HomeActivity) getActivity()).executeFunc("3y",
                                                        comBannerEntity.getDetailUrl(), titleInfo[0]);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        defaultSliderView.empty(R.drawable.banner_home);
                        defaultSliderView.error(R.drawable.banner_home);
                        slider.addSlider(defaultSliderView);
                    }
                    // 只有大于1时，才需要轮播
                    slider.stopAutoCycle();
                    if (bannerList.size() > 1) {
                        slider.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (slider != null) {
                                    slider.startAutoCycle(8000, 8000, true);
                                }
                            }
                        }, 1000);
                    }
                }
            }
            // The message badge is hidden whenever a response is handled, whether or not it is
            // null.
            if (toolbarMsgBadge != null) {
                toolbarMsgBadge.setVisibility(View.GONE);
            }
        } else {
            if (imageViewBannerBg != null) {
                imageViewBannerBg.setVisibility(View.VISIBLE);
            }
            if (toolbarMsgBadge != null) {
                toolbarMsgBadge.setVisibility(View.GONE);
            }
        }
        // Ends the pull-to-refresh spinner in every case, so a refresh triggered in onRefresh
        // always finishes here.
        if (swipeLoadView != null) {
            swipeLoadView.setRefreshing(false);
        }

    }


    /**
     * Builds the paged service menu from HomeActivity's custom entry list; with a null or empty
     * list nothing is cleared or rebuilt, so the previous menu remains.
     */
    public void initMenus() {
        List<MainEntryModel> model_list = ((HomeActivity) getActivity()).getDiyEntryList();
        if (model_list != null && model_list.size() > 0) {
            if (viewPagerMenu != null) {
                // Old pages and indicator dots are removed before the task adds new ones,
                // otherwise dots from a previous build would accumulate.
                viewPagerMenu.removeAllViews();
            }
            if (menuIndicator != null) {
                menuIndicator.removeAllViews();
            }
            new MainInitAsyncTask().execute(model_list);
        }
    }

    /**
     * Rebuilds the fixed entry section from scratch each call; the task creates a new list and a
     * single GridView page.
     */
    private void initHolderIns() {
        if (viewPagerIns != null) {
            viewPagerIns.removeAllViews();
        }
        new MainInitAsyncTaskIns().execute();
    }

    public void initNews() {
        // Empty news hides the strip and leaves no timer running; otherwise one timer is started
        // unless one already exists.
        if (((HomeActivity) getActivity()).getNewsList().isEmpty()) {
            layoutNews.setVisibility(View.GONE);
        } else {
            layoutNews.setVisibility(View.VISIBLE);
            if (timerNews == null && timerTaskNews == null) {
                // 设置当前元素位置
                currNewsPos = 0;
                // 设置Timer、Handler、Runnable
                timerNews = new Timer();
                timerTaskNews = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handlerNews.sendMessage(msg);
                    }
                };
                // 启动循环
                timerNews.schedule(timerTaskNews, 0, 2000);
            }
        }
    }

    /**
     * Runs on the UI thread via handlerNews: appends a new page of two titles and animates the
     * flipper to it.
     */
    private void moveNext() {
        // 初始化UI
        setView(currNewsPos);
        // 动画效果
        viewFlipperNews.setInAnimation(getActivity(), R.anim.push_bottom_in5);
        viewFlipperNews.setOutAnimation(getActivity(), R.anim.push_top_out5);
        // 视图切换
        viewFlipperNews.showNext();

    }

    /**
     * Builds a news page showing the two titles after currPos, wrapping to index 0 at the end of
     * the list. With 3 items, currPos 0 shows items 1 and 2 and stores 2; the next call shows 0
     * and 1. With a single item both lines show item 0. The list must be non-empty, which initNews
     * checks before starting the timer.
     */
    private void setView(int currPos) {
        // 新闻列表
        List<ComEbDynamicEntity> newsList = ((HomeActivity) getActivity()).getNewsList();
        // 输入视图
        View viewInner = getLayoutInflater().inflate(R.layout.view_home_news_item, null);
        TextView textViewContent1 = (TextView) viewInner.findViewById(R.id.textViewContent1);
        int currPos1 = currPos + 1 > newsList.size() - 1 ? 0 : currPos + 1;
        textViewContent1.setText(newsList.get(currPos1).getTitle());
        TextView textViewContent2 = (TextView) viewInner.findViewById(R.id.textViewContent2);
        int currPos2 = currPos1 + 1 > newsList.size() - 1 ? 0 : currPos1 + 1;
        textViewContent2.setText(newsList.get(currPos2).getTitle());
        // Keeps the flipper to at most three children by dropping the oldest before adding the new
        // page.
        if (viewFlipperNews.getChildCount() > 2) {
            viewFlipperNews.removeViewAt(0);
        }
        viewFlipperNews.addView(viewInner, viewFlipperNews.getChildCount());
        // 设置连续元素位置
        currNewsPos = currPos2;
    }

    /**
     * Rebuilds the two-entry section from scratch on every call.
     */
    private void initHolderMulti() {
        if (viewPagerMulti != null) {
            viewPagerMulti.removeAllViews();
        }
        new MainInitAsyncTaskMulti().execute();
    }

    /**
     * Builds the four-entry section in a single menu-style grid page.
     */
    public void initHolderWechat() {
        if (viewPagerWechat != null) {
            viewPagerWechat.removeAllViews();
        }
        new MainInitAsyncTaskWechat().execute();
    }

    /**
     * Background step copies and pads the menu list and computes the page count; onPostExecute
     * turns it into GridView pages and indicator dots on the UI thread.
     */
    class MainInitAsyncTask extends AsyncTask<List<MainEntryModel>, Integer, Void> {

        @Override
        protected Void doInBackground(List<MainEntryModel>... lists) {
            publishProgress(0);
            // 基础服务
            menuModelList = new ArrayList<>();
            menuModelList.clear();
            int listSize = lists[0].size();
            for (int listIndex = 0; listIndex < listSize; listIndex++) {
                // Each incoming entry is stored as its clone() result rather than the model object
                // from HomeActivity.
                menuModelList.add((MainEntryModel) lists[0].get(listIndex).clone());
            }
            // Pages needed at eight entries per page, rounded up: 10 entries give ceil(10 / 8.0) =
            // 2 pages, 8 give 1.
            menuPageCount = (int) Math.ceil(menuModelList.size() * 1.0 / menuPageSize);
            int modelSize = 0;
            // Lists of four or fewer are padded with blank models up to exactly four (3 entries
            // get 1 blank); longer lists get size modulo (pages times 8) blank models appended.
            if (menuModelList.size() <= 4) {
                modelSize = 4 - menuModelList.size();
            } else {
                modelSize = menuModelList.size() % (menuPageCount * menuPageSize);
            }
            if (modelSize > 0) {
                for (int i = 0; i < modelSize; i++) {
                    MainEntryModel model = new MainEntryModel();
                    menuModelList.add(model);
                }
            }
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 基础服务
            menuGridViewList = new ArrayList<>();
            // One GridView per page; every adapter gets the whole list plus its page index and
            // page size to pick its own slice.
            for (int i = 0; i < menuPageCount; i++) {
                GridView gridview = (GridView) inflater.inflate(R.layout.view_home_menu_gridview, viewPagerMenu, false);
                HomeMenuGridViewAdapter adapter = new HomeMenuGridViewAdapter(getActivity(), menuModelList, i, menuPageSize);
                gridview.setAdapter(adapter);
                gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
                menuGridViewList.add(gridview);
                // Indicator dots are added only when there is more than one page, one dot per
                // page.
                if (menuPageCount > 1) {
                    View indicatorView = inflater.inflate(R.layout.view_home_menu_indicator, null);
                    menuIndicator.addView(indicatorView);
                }
            }
            // 设置ViewPager高度
            ViewGroup.LayoutParams para1 = viewPagerMenu.getLayoutParams();
            // Pager height is one item row for four or fewer entries and two rows otherwise,
            // matching the padding above.
            if (menuModelList.size() <= 4) {
                para1.height = (int) getResources().getDimension(R.dimen.main_menu_item_height);
            } else {
                para1.height = (int) (getResources().getDimension(R.dimen.main_menu_item_height) * 2);
            }
            viewPagerMenu.setLayoutParams(para1);
            viewPagerMenu.setAdapter(new HomeMenuViewPagerAdapter(menuGridViewList));
            // With more than one dot the first is highlighted blue and a listener moves the
            // highlight as pages change; a single page hides the indicator row.
            if (menuIndicator.getChildCount() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                View indicatorView = menuIndicator.getChildAt(0);
                View imageView = indicatorView.findViewById(R.id.imageView);
                imageView.setBackgroundResource(R.drawable.ico_circle_blue);
                viewPagerMenu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        NBSActionInstrumentation.onPageSelectedEnter(position, this);
                        // 上一个设置为灰色
                        View oldIndicatorView = menuIndicator.getChildAt(menuPageCurrentPageIndex);
                        if (oldIndicatorView != null) {
                            View oldImageView = oldIndicatorView
                                    .findViewById(R.id.imageView);
                            oldImageView.setBackgroundResource(R.drawable.ico_circle_gray);
                        }
                        // 当前设置为蓝色
                        View currentIndicatorView = menuIndicator.getChildAt(position);
                        if (currentIndicatorView != null) {
                            View currentImageView = currentIndicatorView
                                    .findViewById(R.id.imageView);
                            currentImageView.setBackgroundResource(R.drawable.ico_circle_blue);
                        }
                        // 设置当前选中控件值
                        menuPageCurrentPageIndex = position;
                        NBSActionInstrumentation.onPageSelectedExit();
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds a fixed list of five entries, each with a title, description, id, section title,
     * target URL, event type and position.
     */
    class MainInitAsyncTaskIns extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            publishProgress(0);
            // 办事探
            insEntryList = new ArrayList<>();
            insEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_doublehelp),
                    getString(R.string.main_entry_doublehelp_desp),
                    "1016",
                    getString(R.string.main_title_ins),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/newAPP/view/jiuye_dl/view/menu_rc.html",
                    "3", 1));
            insEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_jobstart),
                    getString(R.string.main_entry_jobstart_desp),
                    "1015",
                    getString(R.string.main_title_ins),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/newAPP/view/jiuye_dl/view/menu_jsy.html",
                    "3", 2));
            insEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_jobcloud),
                    getString(R.string.main_entry_jobcloud_desp),
                    "1014",
                    getString(R.string.main_title_ins),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/newAPP/view/jiuye_dl/view/menu_cy.html",
                    "3", 3));
            insEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_pxmain),
                    getString(R.string.main_entry_pxmain_desp),
                    "1012",
                    getString(R.string.main_title_ins),
                    "https://ncp.vendor.example:10071/mobile-j2j",
                    "3", 4));
            insEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_jzmain),
                    getString(R.string.main_entry_jzmain_desp),
                    "1013",
                    getString(R.string.main_title_ins),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/newAPP/view/hudong/view/housekeeping_index.html",
                    "3", 5));
            // Pads to a multiple of insPageSize: five entries leave remainder 1, so one blank
            // model is appended for six in total.
            int modelSize = insEntryList.size() % insPageSize;
            if (modelSize > 0) {
                for (int i = 0; i < modelSize; i++) {
                    MainEntryModel model = new MainEntryModel();
                    insEntryList.add(model);
                }
            }
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 办事探
            insGridViewList = new ArrayList<>();
            // All entries go into one GridView and the pager gets a single page, regardless of
            // insPageSize.
            GridView gridviewService = (GridView) inflater.inflate(R.layout.view_home_entry_gridview, viewPagerIns, false);
            HomeEntryGridViewAdapter adapterService = new HomeEntryGridViewAdapter(getActivity(), insEntryList, false);
            gridviewService.setAdapter(adapterService);
            gridviewService.setOverScrollMode(View.OVER_SCROLL_NEVER);
            insGridViewList.add(gridviewService);
            viewPagerIns.setAdapter(new HomeMenuViewPagerAdapter(insGridViewList));
        }

    }

    /**
     * Builds a fixed list of two entries using event type "3y" and shows them in one grid page.
     */
    class MainInitAsyncTaskMulti extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            publishProgress(0);
            // 政策法规
            multiEntryList = new ArrayList<>();
            multiEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_news),
                    getString(R.string.main_entry_news_desp),
                    "1003",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/newAPP/view/hudong/view/news.html",
                    "3y", 1));
            multiEntryList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_entry_law),
                    getString(R.string.main_entry_law_desp),
                    "1006",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/newAPP/view/hudong/view/laws_regulations.html",
                    "3y", 2));
            // Two entries modulo a page size of two leave no remainder, so no blank models are
            // added with the current list.
            int modelSize = multiEntryList.size() % multiPageSize;
            if (modelSize > 0) {
                for (int i = 0; i < modelSize; i++) {
                    MainEntryModel model = new MainEntryModel();
                    multiEntryList.add(model);
                }
            }
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 政策法规
            multiGridViewList = new ArrayList<>();
            GridView gridviewMulti = (GridView) inflater.inflate(R.layout.view_home_entry_gridview, viewPagerMulti, false);
            HomeEntryGridViewAdapter adapterMulti = new HomeEntryGridViewAdapter(getActivity(), multiEntryList);
            gridviewMulti.setAdapter(adapterMulti);
            gridviewMulti.setOverScrollMode(View.OVER_SCROLL_NEVER);
            multiGridViewList.add(gridviewMulti);
            viewPagerMulti.setAdapter(new HomeMenuViewPagerAdapter(multiGridViewList));
        }

    }

    /**
     * The notice is shown 300 ms after this call rather than immediately.
     */
    public void showReadmeByVersion(final GetComNoticeResponse response) {
        // 延迟显示公告
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showReadme(response);
            }
        }, 300);
    }

    /**
     * Shows the scrolling notice bar; the response must be non-null since its content is read
     * directly.
     */
    private void showReadme(final GetComNoticeResponse response) {
        layoutReadme.setVisibility(View.VISIBLE);
        textViewReadme.setText(response.getContent());
        // The text view is initialised with the window manager before scrolling starts.
        textViewReadme.init(getActivity().getWindowManager());
        textViewReadme.startScroll();
        // The close icon stops scrolling and hides the bar without opening anything.
        imageViewReadme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                textViewReadme.stopScroll();
                layoutReadme.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewReadme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 跳转
                if (StrUtil.isNotEmpty(response.getDetailUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("AdContentUrl", response.getDetailUrl());
                    intent.putExtra("title", response.getTitle());
                    intent.setClass(getActivity(), AdContentActivity.class);
                    startActivity(intent);
                }
                textViewReadme.stopScroll();
                layoutReadme.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Builds four fixed entries with event type "1", whose content field holds a short code rather
     * than a URL.
     */
    class MainInitAsyncTaskWechat extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            publishProgress(0);
            // 微信
            wechatModelList = new ArrayList<>();
            wechatModelList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_menu_wechat1),
                    getString(R.string.main_menu_wechat1),
                    "1008",
                    getString(R.string.main_title_wechat),
                    "1006",
                    "1", 1));
            wechatModelList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_menu_wechat2),
                    getString(R.string.main_menu_wechat2),
                    "1009",
                    getString(R.string.main_title_wechat),
                    "1007",
                    "1", 2));
            wechatModelList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_menu_wechat3),
                    getString(R.string.main_menu_wechat3),
                    "1010",
                    getString(R.string.main_title_wechat),
                    "1008",
                    "1", 3));
            wechatModelList.add(new MainEntryModel(getActivity(),
                    getString(R.string.main_menu_wechat4),
                    getString(R.string.main_menu_wechat4),
                    "1011",
                    getString(R.string.main_title_wechat),
                    "1009",
                    "1", 4));
            // Four entries modulo a page size of four leave no remainder, so no padding is added.
            int modelSize = wechatModelList.size() % wechatPageSize;
            if (modelSize > 0) {
                for (int i = 0; i < modelSize; i++) {
                    MainEntryModel model = new MainEntryModel();
                    wechatModelList.add(model);
                }
            }
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 微信
            wechatGridViewList = new ArrayList<>();
            GridView gridviewWechat = (GridView) inflater.inflate(R.layout.view_home_menu_gridview, viewPagerWechat, false);
            // Uses the menu grid adapter on page 0 with page size 4, so all four entries fit in
            // the single page.
            HomeMenuGridViewAdapter adapterWechat = new HomeMenuGridViewAdapter(getActivity(), wechatModelList, 0, wechatPageSize);
            gridviewWechat.setAdapter(adapterWechat);
            gridviewWechat.setOverScrollMode(View.OVER_SCROLL_NEVER);
            wechatGridViewList.add(gridviewWechat);
            viewPagerWechat.setAdapter(new HomeMenuViewPagerAdapter(wechatGridViewList));
        }

    }

    /**
     * 点击门户类型服务，通过id查找实际服务进行跳转
     *
     * @param id 服务类型id
     */
    private void loadServiceTotalFuncDoById(final String id) {
        // 已经存在信息
        if (totalEntryList != null && totalEntryList.size() > 0) {
            // A non-empty cached entry list is searched directly; otherwise the full list for the
            // current city is fetched first and then searched.
            doServerFuncById(id);
        } else {
            HomeActivity.HomeDataFetchUnify homeDataFetchUnify = new NRestAdapter<>(getActivity(),
                    HttpHelper.loadBaseHttpUrl(getActivity()), HomeActivity.HomeDataFetchUnify.class)
                    .create();
            if (homeDataFetchUnify != null) {
                // On success the cache is replaced with the fetched list before the lookup; a null
                // list changes nothing and the click does nothing.
                homeDataFetchUnify.getAllEntryList(CityUtils.getCityId(getActivity()), new NCallback<List<MainEntryModel>>(getActivity(),
                        new TypeReference<List<MainEntryModel>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> modelList) {
                        if (modelList != null) {
                            totalEntryList.clear();
                            totalEntryList.addAll(modelList);
                            // 执行功能
                            doServerFuncById(id);
                        }
                    }

                    @Override
                    public void onFailure(int code, List<Header> headers, int errorCode, String msg, Throwable cause) {
                        // Failures are only logged; the banner click then has no visible effect.
                        LogUtil.e("ServiceFragment", msg);
                    }

                });
            }
        }
    }

    /**
     * 根据id执行实际服务跳转
     *
     * @param id 服务类型id
     */
    private void doServerFuncById(final String id) {
        // Runs the first entry whose id equals the given id; with no match nothing happens. The id
        // must be non-null, since equals is called on it.
        for (MainEntryModel model : totalEntryList) {
            if (id.equals(model.getId())) {
                ((HomeActivity) getActivity()).executeFunc(model.getEventType(),
                        model.getEventContent(), model.getTitle());
                break;
            }
        }
    }

    /**
     * 初始化 Toolbar 显示
     */
    private void initToolbarListener() {
        // Without a toolbar no scroll fading is set up at all.
        if (toolbar == null) {
            return;
        }
        // 设置 toolbar
        twitterRefreshHeaderView.setTitleView(toolbar);
        final RelativeLayout layoutLine = (RelativeLayout) toolbar.findViewById(R.id.layoutLine);
        final GradientTextView textViewTitle = (GradientTextView) toolbar.findViewById(R.id.textViewTitle);
        // moveHeight depends on measured heights, so it is computed in a global layout callback
        // that removes itself after the first layout pass.
        slider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = slider.getViewTreeObserver();
                vto.removeGlobalOnLayoutListener(this);
                // Fade distance is the slider height minus toolbar height minus 50 px: a 500 px
                // slider and 150 px toolbar give 300.
                moveHeight = slider.getHeight() - toolbar.getHeight() - 50;
                // 增加滚动监听设置
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // Above the top the toolbar is fully transparent; between 0 and moveHeight
                        // alpha grows with scroll (y 150 of 300 gives scale 0.5, alpha 127);
                        // beyond it the toolbar is fully opaque.
                        if (y <= 0) {
                            toolbar.setVisibility(View.VISIBLE);
                            toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb(0, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(0);
                        } else if (y > 0 && y <= moveHeight) {
                            toolbar.setVisibility(View.VISIBLE);
                            float scale = (float) y / moveHeight;
                            float alpha = (255 * scale);
                            toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb((int) alpha, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(scale);
                        } else {
                            toolbar.setVisibility(View.VISIBLE);
                            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb(255, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle hooks here only add instrumentation around the superclass calls; the trace
        // must start before super.onCreate.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MainFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MainFragment");
    }
}
