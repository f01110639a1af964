/*
 * Shows doctor search results for a keyword passed in the launching intent, in a pull-to-refresh
 * list fed by a paged POST search. One FilterDTO carries the keyword, city, sort order, doctor
 * title and hospital grade. The sort popup changes the order at once and reloads. The filter popup
 * keeps pending choices in view tags, copies them into the filter only on confirm, and rolls the
 * radio buttons back to the filter's values whenever it closes. getDoctorList either reloads from
 * page 1, replacing docList, or appends the page after currentPage.
 */
package com.neusoft.gopaycz.doctor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.doctor.DoctorListAdapter;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorTitle;
import com.neusoft.gopaycz.function.hospitallist.data.HosGradeAppType;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.function.search.data.FilterDTO;
import com.neusoft.gopaycz.function.search.data.SResultDTO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 类描述：医生查询结果列表
 */
public class DoctorSearchListActivity extends SiActivity{
    /**
     * Intent extra key under which the caller passes the search text; getIntentData reads it once
     * during initData.
     */
    public static final String INTENT_KEY_KEYWORDS = "keywords";
    public static final String INTENT_KEY_DEPT = "deptid";
    public NBSTraceUnit _nbs_trace;

    private RadioGroup radioGroupList;
    private RadioButton radioButtonListSort;//排序
    private RadioButton radioButtonListFilter;//筛选
    private PullToRefreshListView listView;//列表
    private TextView textViewSortDefault;//默认
    private TextView textViewSortGrade;//评分优先
    private TextView textViewSortTitle;//专家优先
    private RelativeLayout emptyView;//检索无数据时候的view
    private LinearLayout popViewSort;//排序popupwindow
    private LinearLayout popViewFilter;//过滤popupwindow
    private PopupWindow popupWindowSort;//排序
    private PopupWindow popupWindowFilter;//筛选
    private TextView textViewGrade;//医院等级
    private TextView textViewTitle;//职称
    private RadioGroup radioGroupTitle;//职称点击
    private RadioButton radioButtonTitleHead;//职称主任
    private RadioButton radioButtonTitleDeputyhead;//职称副主任
    private RadioButton radioButtonTitleDoctor;//职称医师
    private RadioButton radioButtonTitleNone;//职称不限
    private RadioGroup radioGroupGrade;//医院级别
    private RadioButton radioButtonGrade3a;//三甲
    private RadioButton radioButtonGrade3;//三级
    private RadioButton radioButtonGrade2;//二级
    private RadioButton radioButtonGradeOther;//其它
    private RadioButton radioButtonGradeNone;
    private Button buttonConfirmFilter;//过滤确认
    /**
     * Holds every condition sent with each request. Only the sort handlers and the filter confirm
     * button change its order, title and grade, and getDoctorList sets its city right before each
     * call.
     */
    private FilterDTO filter;//过滤数据集
    /**
     * Search text from the intent; stays null when there is no intent or no extra, and is copied
     * into the filter once in initData.
     */
    private String keywords;//关键词

    /**
     * Page number of the rows now at the end of docList, as reported by the server; a pull-up
     * requests currentPage + 1.
     */
    private int currentPage = 1;//当前页
    private LinearLayout popViewArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the NBS trace for this activity first; activityCreateEndIns closes it once the
        // first request has been issued.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_search_list);
        // Order matters: initView finds the views and creates docList, initData builds the filter,
        // initEvent builds the adapter and listeners over both, and only then can getDoctorList
        // use filter, doctorAdapter and listView.
        initView();
        initData();
        initEvent();
        // First load replaces the still empty list, starting from page 1.
        getDoctorList(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        radioGroupList = (RadioGroup) findViewById(R.id.radioGrouplist);
        listView = (PullToRefreshListView) findViewById(R.id.doctorListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        radioButtonListSort = (RadioButton) findViewById(R.id.radioButtonListSort);
        radioButtonListFilter = (RadioButton) findViewById(R.id.radioButtonListFilter);
        // BOTH enables pull down (full reload) and pull up (next page), which the
        // OnRefreshListener2 set in initEvent handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Lets the user keep scrolling while a request is still running.
        listView.setScrollingWhileRefreshingEnabled(true);
        // The inner ListView is kept for setEmptyView and the scroll listener.
        realListView = listView.getRefreshableView();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Popup contents are inflated with no parent, so the views inside them must be looked up
        // on these roots; they are not part of the activity layout that findViewById searches.
        popViewSort = (LinearLayout) layoutInflater.inflate(R.layout.view_doctor_list_popup_sort, null);
        popViewFilter = (LinearLayout) layoutInflater.inflate(R.layout.view_doctor_list_popup_filter, null);

        textViewSortDefault = (TextView) popViewSort.findViewById(R.id.textViewSortDefault);
        textViewSortGrade = (TextView) popViewSort.findViewById(R.id.textViewSortGrade);
        textViewSortTitle = (TextView) popViewSort.findViewById(R.id.textViewSortTitle);

        radioGroupTitle = (RadioGroup)popViewFilter.findViewById(R.id.radioGroupTitle);
        radioGroupGrade = (RadioGroup)popViewFilter.findViewById(R.id.radioGroupGrade);
        textViewTitle = (TextView)popViewFilter.findViewById(R.id.textViewTitle);
        textViewGrade = (TextView)popViewFilter.findViewById(R.id.textViewGrade);
        radioButtonTitleNone = (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleNone);
        radioButtonTitleHead =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleHead);
        radioButtonTitleDeputyhead =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleDeputyhead);
        radioButtonTitleDoctor =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleDoctor);
        radioButtonGradeNone =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonGradeNone);
        radioButtonGrade3a =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonGrade3a);
        radioButtonGrade3 =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonGrade3);
        radioButtonGrade2 =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonGrade2);
        radioButtonGradeOther =  (RadioButton)popViewFilter.findViewById(R.id.radioButtonGradeOther);
        buttonConfirmFilter = (Button)popViewFilter.findViewById(R.id.buttonConfirmFilter);

        // Created here, before initEvent hands it to the adapter; getDoctorList clears and fills
        // this same list before calling notifyDataSetChanged.
        docList = new ArrayList<HisDoctorEntity>();

    }

    @Override
    protected void initData() {
        getIntentData();
        filter = new FilterDTO();
        // Marks the request as a doctor search; onSuccess reads only the doctors page of the
        // result.
        filter.setSearchType(FilterDTO.SearchType.DOCT);
        // May be null when the intent had no keywords extra.
        filter.setKeyword(keywords);
        // Action bar with the default title from resources and a back control that calls
        // onBackPressed.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_doctor_list_title_default));
    }

    private ListView realListView;
    private List<HisDoctorEntity> docList;
    private DoctorListAdapter doctorAdapter;
    @Override
    protected void initEvent() {
        // Stays hidden until a load finishes with no rows and onSuccess registers it as the list's
        // empty view.
        emptyView.setVisibility(View.GONE);
        // The list passed in is the one getDoctorList clears and fills before
        // notifyDataSetChanged.
        doctorAdapter = new DoctorListAdapter(this, docList, null);
        listView.setAdapter(doctorAdapter);
        // Pull down reloads from page 1 and pull up appends the next page; both first stamp the
        // header with the current date and time in abbreviated form.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getDoctorList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getDoctorList(true);
            }
        });
        // Closes the filter popup first, so at most one of the two popups is visible;
        // startPopupWindowSort then toggles the sort popup.
        radioButtonListSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (popupWindowFilter != null && popupWindowFilter.isShowing()){
                    popupWindowFilter.dismiss();
                }
                startPopupWindowSort();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Mirror of the sort button: closes the sort popup, then toggles the filter popup.
        radioButtonListFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (popupWindowSort != null && popupWindowSort.isShowing()){
                    popupWindowSort.dismiss();
                }
                startPopupWindowFilter();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Each sort option dismisses the popup, stores its order type, shows its label on the sort
        // button and reloads from page 1. popupWindowSort cannot be null here, because these views
        // can only be tapped after startPopupWindowSort has built and shown it.
        textViewSortDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowSort.dismiss();
                filter.setOrderType(FilterDTO.OrderType.Default);
                //更改按钮文字
                radioButtonListSort.setText(textViewSortDefault.getText());
                //执行查询
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewSortGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowSort.dismiss();
                filter.setOrderType(FilterDTO.OrderType.grade);
                //更改按钮文字
                radioButtonListSort.setText(textViewSortGrade.getText());
                //执行查询
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewSortTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindowSort.dismiss();
                filter.setOrderType(FilterDTO.OrderType.title);
                //更改按钮文字
                radioButtonListSort.setText(textViewSortTitle.getText());
                //执行查询
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // A title choice is only staged: the chosen enum goes into the tag of textViewTitle, or
        // null for radioButtonTitleNone, and the filter is untouched until confirm. This listener
        // also fires when the dismiss listener re-checks a button, which keeps the tag in step
        // with that rollback.
        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radioButtonTitleHead:
                        textViewTitle.setText(radioButtonTitleHead.getText());
                        textViewTitle.setTag(HisDoctorTitle.chiefPhysician);
                        break;
                    case R.id.radioButtonTitleDoctor:
                        textViewTitle.setText(radioButtonTitleDoctor.getText());
                        textViewTitle.setTag(HisDoctorTitle.physician);
                        break;
                    case R.id.radioButtonTitleDeputyhead:
                        textViewTitle.setText(radioButtonTitleDeputyhead.getText());
                        textViewTitle.setTag(HisDoctorTitle.deputyChiefPhysician);
                        break;
                    case R.id.radioButtonTitleNone:
                        textViewTitle.setText(radioButtonTitleNone.getText());
                        textViewTitle.setTag(null);
                        break;
                }

            }
        });
        // Same staging for hospital grade; a null tag means no grade condition.
        radioGroupGrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radioButtonGradeNone:
                        textViewGrade.setText(radioButtonGradeNone.getText());
                        textViewGrade.setTag(null);
                        break;
                    case R.id.radioButtonGrade3a:
                        textViewGrade.setText(radioButtonGrade3a.getText());
                        textViewGrade.setTag(HosGradeAppType.threeAGrade);
                        break;
                    case R.id.radioButtonGrade3:
                        textViewGrade.setText(radioButtonGrade3.getText());
                        textViewGrade.setTag(HosGradeAppType.threeGrade);
                        break;
                    case R.id.radioButtonGrade2:
                        textViewGrade.setText(radioButtonGrade2.getText());
                        textViewGrade.setTag(HosGradeAppType.twoGrade);
                        break;
                    case R.id.radioButtonGradeOther:
                        textViewGrade.setText(radioButtonGradeOther.getText());
                        textViewGrade.setTag(HosGradeAppType.othersGrade);
                        break;
                }

            }
        });
        // Commits the staged tags to the filter, where a null tag clears that condition. The
        // dismiss that follows runs the rollback listener, which now finds the filter matching the
        // checked buttons and leaves the selection as is. Then the list reloads from page 1.
        buttonConfirmFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //医生职称过滤器
                if (textViewTitle.getTag() != null){
                    filter.setDoctTitle((HisDoctorTitle)(textViewTitle.getTag()));
                }else{
                    filter.setDoctTitle(null);
                }
                //医院等级过滤器
                if (textViewGrade.getTag() != null){
                    filter.setHosGrade((HosGradeAppType)(textViewGrade.getTag()));
                }else{
                    filter.setHosGrade(null);
                }
                popupWindowFilter.dismiss();
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Pauses image loading while the list is scrolled and while it flings (both flags true).
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // With no intent, keywords stays null and the search runs without a keyword.
        if (intent == null){
            return;
        }
        keywords = intent.getStringExtra(INTENT_KEY_KEYWORDS);
    }

    //以下为popupwindow的生成
    private void startPopupWindowSort(){
        // Built once, on first use, and then reused; later calls only toggle it.
        if (popupWindowSort == null){
            // Full screen width, height of its content.
            popupWindowSort = new PopupWindow(popViewSort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowSort.setOutsideTouchable(true);
            popupWindowSort.setTouchable(true);
            popupWindowSort.setAnimationStyle(R.style.AnimationDropDownPop);
            // A touch outside the popup is consumed and dismisses it after 100 ms. The runnable
            // checks isShowing again because a tap on the sort button may already have closed it
            // in that time through the toggle below.
            popupWindowSort.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // A Handler created in onTouch is bound to the UI thread's looper, so the
                        // delayed dismiss also runs on the UI thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindowSort != null && popupWindowSort.isShowing()) {
                                    popupWindowSort.dismiss();
                                }
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Toggle: shows the popup 2 px below the sort button, or closes it if open, so a second
        // tap on the same button hides it.
        if (popupWindowSort != null){
            if (popupWindowSort.isShowing()){
                popupWindowSort.dismiss();
            }else{
                popupWindowSort.showAsDropDown(radioButtonListSort, 0,2);
            }
        }
    }

    private void startPopupWindowFilter(){
        // Built lazily like the sort popup, but focusable, with a background drawable and a
        // dismiss listener.
        if (popupWindowFilter == null){
            popupWindowFilter = new PopupWindow(popViewFilter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowFilter.setOutsideTouchable(true);
            popupWindowFilter.setTouchable(true);
            // Focusable, so the popup takes key events such as back while it is open.
            popupWindowFilter.setFocusable(true);
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable());
            popupWindowFilter.setAnimationStyle(R.style.AnimationDropDownPop);
            popupWindowFilter.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                                    popupWindowFilter.dismiss();
                                }
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            // Runs on every dismissal (confirm, outside tap, toggle or the sort button) and resets
            // the radio buttons and labels to what the filter holds, so unconfirmed choices are
            // dropped. Example: the filter title is null and the user checks radioButtonTitleHead,
            // then taps outside; radioButtonTitleNone is checked again and its listener puts a
            // null tag back.
            popupWindowFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //回滚选中项
                    HisDoctorTitle doctTitle = filter.getDoctTitle();
                    HosGradeAppType hosGrade = filter.getHosGrade();
                    if (doctTitle == null){
                        radioButtonTitleNone.setChecked(true);
                        textViewTitle.setText(radioButtonTitleNone.getText());
                    }else{
                        switch (doctTitle){
                            case chiefPhysician:
                                radioButtonTitleHead.setChecked(true);
                                textViewTitle.setText(radioButtonTitleHead.getText());
                                break;
                            case deputyChiefPhysician:
                                radioButtonTitleDeputyhead.setChecked(true);
                                textViewTitle.setText(radioButtonTitleDeputyhead.getText());
                                break;
                            case physician:
                                radioButtonTitleDoctor.setChecked(true);
                                textViewTitle.setText(radioButtonTitleDoctor.getText());
                                break;
                        }
                    }
                    if (hosGrade == null){
                        radioButtonGradeNone.setChecked(true);
                        textViewGrade.setText(radioButtonGradeNone.getText());
                    }else{
                        switch (hosGrade){
                            case twoGrade:
                                radioButtonGrade2.setChecked(true);
                                textViewGrade.setText(radioButtonGrade2.getText());
                                break;
                            case threeGrade:
                                radioButtonGrade3.setChecked(true);
                                textViewGrade.setText(radioButtonGrade3.getText());
                                break;
                            case threeAGrade:
                                radioButtonGrade3a.setChecked(true);
                                textViewGrade.setText(radioButtonGrade3a.getText());
                                break;
                            // Any grade other than the three named above is shown on
                            // radioButtonGradeOther.
                            default:
                                radioButtonGradeOther.setChecked(true);
                                textViewGrade.setText(radioButtonGradeOther.getText());
                                break;
                        }
                    }
                }
            });
        }
        if (popupWindowFilter != null){
            if (popupWindowFilter.isShowing()){
                popupWindowFilter.dismiss();
            }else{
                popupWindowFilter.showAsDropDown(radioButtonListFilter, 0,2);
            }
        }
    }
    /**
     * Retrofit service: POST with the page number as a path segment and the filter as the request
     * body. The void return with a callback parameter makes the call asynchronous, with the result
     * delivered to NCallback.
     */
    public interface FetchUnify {
        @POST("/search/v1.0/search/{pageno}.action")
        void search(@Path("pageno") int pageno, @Body FilterDTO filterDTO, NCallback<SResultDTO> callback);
    }

    private void getDoctorList(final boolean isAddToLast){
        // A reload asks for page 1; an append asks for the page after the last one loaded, e.g.
        // currentPage 3 requests page 4.
        int nextPage = 1;
        if (isAddToLast){
            nextPage = currentPage +1;
        }
        // The service is built on each call, against the base URL from HttpHelper.
        FetchUnify fetchUnify = new NRestAdapter<FetchUnify>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class).create();
        // When no service can be built, the refresh indicator is still ended so the list does not
        // stay in its loading state.
        if (fetchUnify == null){
            listView.onRefreshComplete();
            return;
        }
        //过滤器加上城市检索条件
        filter.setCity(CityUtils.getCityId(this));
        fetchUnify.search(nextPage, filter, new NCallback<SResultDTO>(this, new TypeReference<SResultDTO>() {
        }) {
            @Override
            public void onSuccess(int status, List<Header> headers, SResultDTO object) {
                // Clearing on arrival of the response, not before the request, keeps the old rows
                // visible while loading.
                if (!isAddToLast) {
                    docList.clear();
                    currentPage = 0;
                }
                if (object != null) {
                    PaginationEntity<HisDoctorEntity> docts = object.getDocts();
                    if (docts != null) {
                        // currentPage is taken from the page number the server reports, not from
                        // the page that was requested. If docts is null, currentPage stays as it
                        // was (0 after a replace), so the next pull-up asks for the page after it.
                        currentPage = docts.getPageNo();
                        // On append the page goes after the existing rows; on reload the list was
                        // cleared above.
                        docList.addAll(docts.getList());
                    }
                }
                doctorAdapter.notifyDataSetChanged();
                // The empty view is registered only when there are no rows; from then on ListView
                // shows it whenever the adapter is empty and hides it otherwise.
                if (docList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                // Ends the pull indicator on every success path, including a null result.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int status, List<Header> headers, int code, String message, Throwable throwable) {
                // A toast only for codes -9 through 9 with a non-empty message; other failures are
                // only logged. docList and currentPage are left alone, so a failed pull-up asks
                // for the same page next time.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(DoctorSearchListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorSearchListActivity.class, message);
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Adds nothing to SiActivity's key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides only bracket the super call with NBS begin and end markers.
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
        // onStart and onStop report the activity to the NBS state monitor before calling super.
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
