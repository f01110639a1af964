/*
 * Lists policy articles for the current city page by page, with an optional horizontal strip of
 * category tabs. The pull-to-refresh list reloads page 1 on pull-down and requests the next page
 * on pull-up through getLawList, which picks the per-category or unfiltered request from curType.
 * The category list is fetched once at start; when it arrives a synthetic all entry is put first,
 * one tab is built per entry, and selecting a tab sets curType and reloads page 1. Every
 * successful list response checks that curType still matches the value captured at request time,
 * so a late answer for an old tab is dropped.
 */
package com.neusoft.gopaycz.law;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.law.adapter.LawListAdapter;
import com.neusoft.gopaycz.law.data.SiPoliciesDto;
import com.neusoft.gopaycz.law.data.SiPolicyCategoryEntity;
import com.neusoft.gopaycz.law.net.LawNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class LawListActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private HorizontalScrollView hScrollView;
    private RadioGroup radioGroupType;
    private PullToRefreshListView lawListView;
    private ListView realListView;
    /**
     * Hidden at start and attached as the list's empty view only after a response leaves lawList
     * empty, which keeps it hidden while the first request is pending.
     */
    private RelativeLayout emptyView;

    private LawListAdapter lawListAdapter;
    /**
     * Rows given to the adapter; responses clear or append to this list in place and then notify
     * the adapter.
     */
    private List<SiPoliciesDto> lawList;
    private List<SiPolicyCategoryEntity> typeList;
    /**
     * Selected category; null before the tabs exist, and a category with id -1 is also sent to the
     * unfiltered request.
     */
    private SiPolicyCategoryEntity curType=null;
    /**
     * Number of the last page loaded, taken from the server response; a pull-up asks for this plus
     * one.
     */
    private int currentPage = 1;
    private DrugLoadingDialog loadingDialog;
    /**
     * Left edge, in pixels, of the tab last selected, used to compute the strip's scroll position.
     */
    private int currentCheckedRadioLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_list);

        initView();
        initData();
        initEvent();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        hScrollView=(HorizontalScrollView)findViewById(R.id.hScrollView);
        radioGroupType=(RadioGroup)findViewById(R.id.radioGroupType);
        lawListView=(PullToRefreshListView)findViewById(R.id.lawListView);
        realListView=lawListView.getRefreshableView();
        // BOTH enables pull-down to refresh and pull-up to load more; scrolling stays possible
        // while a request is running.
        lawListView.setMode(PullToRefreshBase.Mode.BOTH);
        lawListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(LawListActivity.this);

    }

    @Override
    protected void initData() {

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LawListActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        },getResources().getString(R.string.law_title));

        // The lists are created here because initEvent hands lawList to the adapter and the
        // category callback fills typeList.
        lawList=new ArrayList<>();
        typeList=new ArrayList<>();


    }

    @Override
    protected void initEvent() {
        emptyView.setVisibility(View.GONE);
        lawListAdapter=new LawListAdapter(LawListActivity.this,lawList);
        lawListView.setAdapter(lawListAdapter);
        lawListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLawList(false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLawList(true);
            }
        });

        // Both requests start together; this first list request sees curType null and so uses the
        // unfiltered endpoint.
        getLawList(false);
        getLawType();
    }

    //获取政策列表
    private void getLawList(boolean isAddToLast) {
        // Refresh always asks for page 1; after page 3 has loaded, currentPage is 3 and a pull-up
        // asks for page 4.
        int requestPage = 1;
        if (isAddToLast) {
            requestPage = currentPage + 1;
        }

        if (curType != null && !curType.getId().equals(-1L)) {
            getLawListByType(isAddToLast, requestPage);
        } else {
            getLawListNoType(isAddToLast, requestPage);
        }
    }

    //获取政策列表--有分类
    private void getLawListByType(final boolean isAddToLast, int currentPage) {
        // A fresh REST proxy is built per request; if none is created, only the refresh spinner is
        // stopped and nothing is sent.
        LawNetOperate lawNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), LawNetOperate.class).create();

        if (lawNetOperate == null) {
            lawListView.onRefreshComplete();
            return;
        }

        // The dialog is shown only if not already showing, so overlapping requests do not stack
        // dialogs.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The parameter currentPage shadows the field, so the callbacks write the field through
        // LawListActivity.this; the selected category is captured so the response can be matched
        // against it.
        final SiPolicyCategoryEntity requestType = curType;

        lawNetOperate.getListByType(CityUtils.getCityId(LawListActivity.this), String.valueOf(curType.getId()), String.valueOf(currentPage), new NCallback<PaginationEntity<SiPoliciesDto>>(LawListActivity.this, new TypeReference<PaginationEntity<SiPoliciesDto>>() {
        }) {
            @Override
            public void onSuccess(int responseCode, List<Header> headers, PaginationEntity<SiPoliciesDto> dataList) {
                // Reference comparison: if the user switched tabs while this request ran, the
                // result belongs to another category and is discarded without touching the list.
                if (requestType != curType) {
                    return;
                }
                // A refresh replaces the list and a pull-up appends. A null response on refresh
                // leaves the list empty and the page number at 0.
                if (!isAddToLast) {
                    lawList.clear();
                    LawListActivity.this.currentPage = 0;
                }

                if (dataList != null) {
                    // The page number comes from the response rather than the request, so the next
                    // pull-up continues from the page the server says it returned.
                    LawListActivity.this.currentPage = dataList.getPageNo();
                    lawList.addAll(dataList.getList());
                }

                lawListAdapter.notifyDataSetChanged();

                if (lawList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }

                lawListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Only codes from -9 to 9 with a non-empty message are shown to the user; every
                // failure is logged and ends the spinner and dialog, leaving the list and page
                // number as they were.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(LawListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("LawListActivity", msg);
                lawListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    //获取政策列表--非分类
    private void getLawListNoType(final boolean isAddToLast, int currentPage){
        // Same flow as getLawListByType, without the category parameter.
        LawNetOperate lawNetOperate=new NRestAdapter<>(LawListActivity.this, HttpHelper.loadBaseHttpUrl(LawListActivity.this), LawNetOperate.class).create();

        if(lawNetOperate==null){
            lawListView.onRefreshComplete();
            return;
        }

        if(loadingDialog!=null&&!loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        final SiPolicyCategoryEntity requestType=curType;

        lawNetOperate.getListNoType(CityUtils.getCityId(LawListActivity.this), String.valueOf(currentPage), new NCallback<PaginationEntity<SiPoliciesDto>>(LawListActivity.this, new TypeReference<PaginationEntity<SiPoliciesDto>>(){}) {
            @Override
            public void onSuccess(int responseCode, List<Header> headers, PaginationEntity<SiPoliciesDto> dataList) {
                if(requestType!=curType){
                    return;
                }
                if(!isAddToLast) {
                    lawList.clear();
                    LawListActivity.this.currentPage = 0;
                }

                if (dataList != null) {
                    LawListActivity.this.currentPage = dataList.getPageNo();
                    lawList.addAll(dataList.getList());
                }

                lawListAdapter.notifyDataSetChanged();

                if(lawList.isEmpty()){
                    realListView.setEmptyView(emptyView);
                }

                lawListView.onRefreshComplete();
                if(loadingDialog!=null&&loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if(errorCode>-10&&errorCode<10&&StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(LawListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("LawListActivity", msg);
                lawListView.onRefreshComplete();
                if(loadingDialog!=null&&loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    //获取分类
    private void getLawType(){
        LawNetOperate lawNetOperate=new NRestAdapter<>(LawListActivity.this, HttpHelper.loadBaseHttpUrl(LawListActivity.this), LawNetOperate.class).create();

        if(lawNetOperate==null){
            return;
        }

        lawNetOperate.getType(new NCallback<List<SiPolicyCategoryEntity>>(LawListActivity.this, new TypeReference<List<SiPolicyCategoryEntity>>(){}) {
            @Override
            public void onSuccess(int responseCode, List<Header> headers, List<SiPolicyCategoryEntity> dataList) {
                // No categories means no strip; the list stays unfiltered.
                if(dataList == null || dataList.isEmpty()) {
                    hScrollView.setVisibility(View.GONE);
                } else {
                    typeList.clear();
                    // The synthetic entry from fakeAll is placed first so it becomes the first
                    // tab, the one initTypeGroup checks by default.
                    typeList.add(SiPolicyCategoryEntity.fakeAll(LawListActivity.this));
                    typeList.addAll(dataList);
                    initTypeGroup();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if(errorCode>-10&&errorCode<10&&StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(LawListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("LawListActivity", msg);
                // A failed fetch also hides the strip, so the user sees only the unfiltered list.
                hScrollView.setVisibility(View.GONE);
            }
        });

    }

    //初始化分类选项
    private void initTypeGroup(){
        hScrollView.setVisibility(View.VISIBLE);

        for(int i=0;i<typeList.size();i++){
            SiPolicyCategoryEntity siPolicyCategoryEntity=typeList.get(i);

            // One tab per entry, in list order; the entry is stored as the tag, which the check
            // listener reads back to set curType.
            RadioButton radioButton=new RadioButton(LawListActivity.this);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.list_selector_checked_tab_bg);

            if(radioButton.isChecked()){
                radioButton.setTextColor(getResources().getColor(R.color.main_radiogroup_text_selected));
            }else{
                radioButton.setTextColor(getResources().getColor(R.color.main_text_color));
            }

            // Each tab is a quarter of the visible width, so four fill the screen and further tabs
            // scroll horizontally.
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(caculateScreenWidth()/4,LinearLayout.LayoutParams.MATCH_PARENT,17));

            radioButton.setTextSize(15);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(siPolicyCategoryEntity.getName());
            radioButton.setTag(siPolicyCategoryEntity);

            radioGroupType.addView(radioButton);
        }

        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button and reads its tag, then recolours every tab by its
                // own checked state.
                int checkedIdd;
                checkedIdd = group.getCheckedRadioButtonId();
                RadioButton checkedRadio = (RadioButton) findViewById(checkedIdd);
                curType=(SiPolicyCategoryEntity)checkedRadio.getTag();
                for(int j=0;j<group.getChildCount();j++){
                    RadioButton child=(RadioButton)group.getChildAt(j);
                    child.setTextColor(getResources().getColor(child.isChecked()?R.color.main_radiogroup_text_selected:R.color.main_text_color));
                }

                currentCheckedRadioLeft = checkedRadio.getLeft();
                int screenWidth=caculateScreenWidth();
                // Scrolls so the tab's left edge sits 3/8 across the screen, centring a
                // quarter-width tab: with width 1080 a tab at left 810 gives 810 - 405 = 405.
                int scrollPos = currentCheckedRadioLeft - (screenWidth * 3 / 8);
                hScrollView.smoothScrollTo(scrollPos, 0);

                // Switching tabs always reloads from page 1 under the new category.
                getLawList(false);
            }
        });

        // The listener is installed first so that this check fires it, which sets curType and
        // reloads page 1; if the start-up request is still pending, its captured null type no
        // longer matches and its response is dropped.
        if(!typeList.isEmpty()) {
            radioGroupType.check(radioGroupType.getChildAt(0).getId());

            // Sets the same first entry directly, so curType is right even if checking did not
            // fire the listener.
            curType=typeList.get(0);
        }
    }

    /**
     * Width is taken as the right edge of the window's visible frame, in pixels.
     */
    private int caculateScreenWidth(){
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.right;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        // Lifecycle overrides only add tracing hooks around the super calls; start and stop also
        // report the activity state to the monitor.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
