/*
 * Shows the list of check reports for one insured person at one hospital, resolving both before
 * the reports are requested. Startup asks the default insurance agent for a person. An
 * unauthorised person gets a popup that leads to the authorisation screen. Otherwise a hospital is
 * taken from the launch intent, else the first recent hospital, else the first hospital of the
 * city list, and only then is the report list fetched. Pull-to-refresh, the two header rows and
 * the screen results all feed the same chain through the shared fields currentAid, currentPerson
 * and hisHospitalEntity. On API levels below 21 the person picker answers through a bus event that
 * repeats the result handling.
 */
package com.neusoft.gopaycz.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HosFilterData;
import com.neusoft.gopaycz.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.hospital.HospitalListActivity;
import com.neusoft.gopaycz.hospital.HospitalRecentListActivity;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.report.adapter.ReportListAdapter;
import com.neusoft.gopaycz.report.data.CheckListResponse;
import com.neusoft.gopaycz.report.net.ReportNetOperate;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class ReportListActivity extends SiActivity {

    public static final String INTENT_KEY_PERSON = "CurrentAid";
    public static final String INTENT_KEY_HOSPITAL = "HospitalId";
    public static final String INTENT_KEY_HOSPITAL_NAME = "HospitalName";
    public static final String INTENT_KEY_ENTITY = "ReportEntity";
    /**
     * Request codes for the person picker, the add-person screen and the hospital picker;
     * onActivityResult and onAgentEvent switch on them together with the authorisation screen's
     * own code.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    public static final int REQUEST_CODE_HOSPITAL_SELECT = 3;

    /**
     * Public trace handle for the tracing instrumentation; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    private PullToRefreshListView reportListView;
    private ReportListAdapter reportListAdapter;
    /**
     * Backing list shared with reportListAdapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<CheckListResponse> reportList;

    private TextView textViewName;
    private TextView textViewHospital;
    private RelativeLayout layoutCard;
    private RelativeLayout layoutHospital;
    private ListView realListView;
    private RelativeLayout emptyView;
    private LinearLayout layoutMain;

    private DefaultInsuranceAgent defaultInsuranceAgent;
    private HisHospitalEntity hisHospitalEntity;
    /**
     * Id of the selected person; null or empty means no person is loaded yet, and refresh and the
     * hospital row then reload the person instead.
     */
    private String currentAid = null;
    /**
     * Full entity for currentAid, handed to the adapter and used as the signal that reports may be
     * fetched after a hospital is found.
     */
    private PersonInfoEntity currentPerson;
    /**
     * Built lazily on the first showNeedAuthAlert and reused, so at most one auth popup window
     * exists.
     */
    private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;
    /**
     * Window attributes saved when the popup dims the screen, reused by the dismiss listener to
     * restore full opacity.
     */
    private WindowManager.LayoutParams lp;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any setup so the whole creation is measured; activityCreateEndIns
        // closes it at the end of the method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);

        // Below API 21 the person picker is started without a result callback, so this screen
        // listens on the bus for AgentEvent; onDestroy unregisters under the same condition to
        // keep the pair balanced.
        if(Build.VERSION.SDK_INT < 21)
        {
            BusProvider.getInstance().register(this);
        }

        // Order matters: initData needs the views from initView, and initEvent needs
        // defaultInsuranceAgent created by initData.
        initView();
        initData();
        initEvent();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        reportListView =  (PullToRefreshListView) findViewById(R.id.reportListView);
        // The pull wrapper holds the real ListView; it is kept to attach the empty view once a
        // report load ends with no rows.
        realListView = reportListView.getRefreshableView();
        // Only pull-down from the top triggers a refresh, and scrolling stays possible while a
        // refresh is running.
        reportListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        reportListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewHospital = (TextView) findViewById(R.id.textViewHospital);
        layoutCard = (RelativeLayout) findViewById(R.id.layoutCard);
        layoutHospital = (RelativeLayout) findViewById(R.id.layoutHospital);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup content is inflated once with no parent and reused by every call to
        // showNeedAuthAlert.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    @Override
    protected void initData() {
        // Launch extras are read first so hisHospitalEntity is known before the agent callback
        // decides which request comes next.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 返回按钮点击事件
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.main_menu_checkrpt));

        reportList = new ArrayList<>();
        reportListAdapter = new ReportListAdapter(this, reportList);
        reportListView.setAdapter(reportListAdapter);

        // Agent whose callbacks start the load chain: a found person leads to the auth prompt, a
        // hospital lookup or the reports, and no person opens the add-person screen.
        defaultInsuranceAgent =new DefaultInsuranceAgent(this)
        {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity entity)
            {
                // Hidden first because every branch below either ends loading or starts a new
                // request that shows the dialog again.
                if(loadingDialog!=null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if(entity!=null)
                {
                    if(textViewName!=null)
                    {
                        textViewName.setText(entity.getName());
                    }
                    currentAid = entity.getId();
                    currentPerson = entity;
                    // An unauthorised person gets the popup after a 200 ms post on the main
                    // thread; no hospital or report request is made until a later result supplies
                    // an authorised person.
                    if(!entity.isAuth())
                    {
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),entity.getName());
                                showNeedAuthAlert(messageInfo,entity);
                            }
                        },200);
                    }
                    else if(hisHospitalEntity == null)
                    {
                        getRecentHospitalList();
                    }
                    else
                    {
                        getReportList();
                    }
                }
                else
                {
                    // No default person: the selection is cleared and the add-person screen opens;
                    // a cancelled result there finishes this screen in onActivityResult.
                    if(textViewName!=null)
                    {
                        textViewName.setText("");
                    }
                    currentAid = null;
                    currentPerson = null;
                    Intent intentAdd=new Intent();
                    intentAdd.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intentAdd.setClass(ReportListActivity.this,InsuranceBaseInfoActivity.class);
                    startActivityForResult(intentAdd, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errCode, String rawData, Throwable throwable)
            {
                if(loadingDialog!=null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // Stops the pull indicator on failure so a refresh started while no person was
                // loaded does not spin forever.
                reportListView.onRefreshComplete();
            }
        };

        // A hospital passed in the intent is shown right away, before any request, and later skips
        // the hospital lookup.
        if(hisHospitalEntity != null) {
            textViewHospital.setText(hisHospitalEntity.getName());
        }

        // The dialog is checked before showing so overlapping requests never stack a second
        // loading dialog; every request method uses the same guard.
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        defaultInsuranceAgent.getData();
    }

    @Override
    protected void initEvent() {
        /**
         * 下拉刷新
         */
        reportListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh resumes the chain at its first missing link: person, then hospital, then
                // reports.
                if (StrUtil.isEmpty(currentAid)) {
                    defaultInsuranceAgent.getData();
                } else if (hisHospitalEntity == null) {
                    getRecentHospitalList();
                } else {
                    getReportList();
                }
            }
        });

        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent=new Intent();
                intent.setClass(ReportListActivity.this, InsuranceManagementActivity.class);
                intent.putExtra("isSelectMode", true);
                // Below API 21 the picker is started plainly with the request code as an extra,
                // and its answer is expected as an AgentEvent; newer levels get it in
                // onActivityResult.
                if (Build.VERSION.SDK_INT < 21) {
                    intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutHospital.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Without a person there is nothing to choose hospitals for, so the tap reloads
                // the person; the exit hook runs before the early return to keep enter and exit
                // paired.
                if (StrUtil.isEmpty(currentAid)) {
                    defaultInsuranceAgent.getData();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("currentAid", currentAid);
                if(hisHospitalEntity!=null) {
                    // Passes the current hospital id so the picker knows the present choice; left
                    // out when no hospital is set.
                    intent.putExtra("currentHosId", hisHospitalEntity.getId().toString());
                }
                intent.putExtra("openType", HosOrderType.report.toString());
                intent.setClass(ReportListActivity.this, HospitalRecentListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_HOSPITAL_SELECT);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /*
     * 从启动Intent中读取人员和医院
     */
    private void getIntentData()
    {
        Intent intent= getIntent();
        if(intent==null)
        {
            return;
        }
        // Reads the person id and hospital from the extras "PersonInfoId" and "hospitalEntity";
        // either may be absent and stays null, and a later agent result overwrites currentAid.
        this.currentAid = intent.getStringExtra("PersonInfoId");
        this.hisHospitalEntity = (HisHospitalEntity) intent.getSerializableExtra("hospitalEntity");
    }

    /**
     * 显示提示对话框
     */
    private void showAlertDialog() {
        // Non-cancelable prompt whose only button closes it, shows loading and restarts the chain
        // by reloading the person.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.report_list_alert)
                .positiveText(R.string.alert_iknow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if(loadingDialog != null && !loadingDialog.isShow()){
                            loadingDialog.showLoading(null);
                        }
                        defaultInsuranceAgent.getData();
                    }
                })
                .cancelable(false)
                .show();

    }


    /**
     * 获得“近期医院”
     */
    private void getRecentHospitalList(){
        // Requests recent hospitals of type report for currentAid with the persisted cookies
        // attached; create() returning null ends the method without a request.
        PersistentCookieStore myCookie = new PersistentCookieStore(this);
        //http request
        HospitalListActivity.FetchHospitalUnify fectchHospital = (HospitalListActivity.FetchHospitalUnify) new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this),
                HospitalListActivity.FetchHospitalUnify.class).setCookie(myCookie).create();
        if(fectchHospital==null)
        {
            return;
        }
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        fectchHospital.getRecentHospitalList(HosOrderType.report.toString(), currentAid, new NCallback<List<HisHospitalEntity>>(this, new TypeReference<List<HisHospitalEntity>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisHospitalEntity> bean) {
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if (bean != null) {
                    /*
                    近期医院
                     */
                    if(bean.size() > 0) {
                        hisHospitalEntity = bean.get(0);
                        textViewHospital.setText(hisHospitalEntity.getName());
                        /**
                         * 获取检验报告
                         */
                        if (currentPerson != null) {
                            getReportList();
                        } else {
                            reportListView.onRefreshComplete();
                        }
                    }
                    else {
                        getHospitalList();
                    }
                }
                else {
                    getHospitalList();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String rawData, Throwable throwable) {

                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // Server text is shown only for error codes -9 through 9 with a non-empty body;
                // for example errCode 3 with a message shows a toast, while errCode 404 only logs.
                if(errCode>-10 && errCode<10 && StrUtil.isNotEmpty(rawData))
                {
                    Toast.makeText(ReportListActivity.this,rawData, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ReportListActivity", rawData);
                // On failure a hospital already set still allows the report request when a person
                // is known; with no hospital the city list is tried instead.
                if(hisHospitalEntity != null) {
                    if(currentPerson!=null)
                    {
                        getReportList();
                    }
                }
                else {
                    getHospitalList();
                }
            }
        });
    }

    /**
     * Fallback hospital source: the first page of report hospitals for the current city with an
     * empty filter, taking the first entry. The city id must be numeric text, because
     * Long.parseLong throws NumberFormatException otherwise.
     */
    private void getHospitalList()
    {
        HospitalListActivity.FetchHospitalUnify fectchHospital = (HospitalListActivity.FetchHospitalUnify) new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this),
                HospitalListActivity.FetchHospitalUnify.class).create();
        if(fectchHospital==null)
        {
            return;
        }
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        fectchHospital.getHospitalList(Long.parseLong(CityUtils.getCityId(this)),
                HosOrderType.report, new HosFilterData(), 1,
                new NCallback<PaginationEntity<HisHospitalEntity>>(this,new TypeReference<PaginationEntity<HisHospitalEntity>>(){}) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisHospitalEntity> hospitalEntityPaginationEntity) {

                        if(loadingDialog != null && loadingDialog.isShow()){
                            loadingDialog.hideLoading();
                        }
                        // Tracks whether getReportList took over; its callbacks complete the
                        // refresh, so the indicator is stopped here only when no report request
                        // followed.
                        boolean reportsLoading = false;
                        if(hospitalEntityPaginationEntity != null){
                            List<HisHospitalEntity> hospitalEntities = hospitalEntityPaginationEntity.getList();
                            if(hospitalEntities.size() > 0){
                                hisHospitalEntity = hospitalEntities.get(0);
                                textViewHospital.setText(hisHospitalEntity.getName());
                                if (currentPerson != null) {
                                    getReportList();
                                    reportsLoading = true;
                                }
                            }
                        }
                        if (!reportsLoading) {
                            reportListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errCode, String rawData, Throwable throwable) {
                        if(loadingDialog != null && loadingDialog.isShow()){
                            loadingDialog.hideLoading();
                        }
                        if(errCode>-10 && errCode<10 && StrUtil.isNotEmpty(rawData))
                        {
                            Toast.makeText(ReportListActivity.this,rawData, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(ReportListActivity.class, rawData);
                        // A failure still loads reports when both hospital and person are known
                        // from earlier steps; otherwise the refresh just ends.
                        if (hisHospitalEntity != null && currentPerson != null) {
                            getReportList();
                        } else {
                            reportListView.onRefreshComplete();
                        }

                    }
                });
    }

    /**
     * Final step of the chain: fetch the reports for the current hospital id and person id and
     * refill the list. Both values must be set, or the method returns without a request; the two
     * further arguments are passed as the literal text "null".
     */
    private void getReportList() {
        if (hisHospitalEntity == null || currentAid == null) {
            return;
        }
        PersistentCookieStore myCookie = new PersistentCookieStore(this);
        ReportNetOperate report =(ReportNetOperate) new
                NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this),ReportNetOperate.class).setCookie(myCookie).create();
        // When the service cannot be created, the refresh is ended here because no callback will
        // run.
        if (report==null)
        {
            reportListView.onRefreshComplete();
            return;
        }
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        report.getList(hisHospitalEntity.getId().toString(),
                currentAid, "null", "null", new NCallback<List<CheckListResponse>>(this, new TypeReference<List<CheckListResponse>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          List<CheckListResponse> responseEntities) {
                        // Clears before adding so each load replaces the rows instead of appending
                        // to the previous result.
                        reportList.clear();
                        if (responseEntities != null) {
                            reportList.addAll(responseEntities);
                            // The adapter gets the person and hospital that produced these rows;
                            // on failure both are reset to null.
                            reportListAdapter.setCurrentPerson(currentPerson);
                            reportListAdapter.setCurrentHospital(hisHospitalEntity);
                        }
                        reportListView.onRefreshComplete();
                        reportListAdapter.notifyDataSetChanged();
                        // The empty view is attached only when no rows came back; the ListView
                        // itself shows or hides it as the adapter's count changes.
                        if (reportList.isEmpty()) {
                            // 检验报告为空
                            realListView.setEmptyView(emptyView);
                        }
                        if(loadingDialog != null && loadingDialog.isShow()){
                            loadingDialog.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errCode, String rawData, Throwable throwable) {
                        if(errCode>-10 && errCode<10 && StrUtil.isNotEmpty(rawData))
                        {
                            Toast.makeText(ReportListActivity.this,rawData, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e("ReportListActivity", rawData);
                        // A failed load empties the list so rows from the previous person or
                        // hospital are not left on screen.
                        reportList.clear();
                        reportListAdapter.setCurrentPerson(null);
                        reportListAdapter.setCurrentHospital(null);
                        reportListView.onRefreshComplete();
                        reportListAdapter.notifyDataSetChanged();
                        if (reportList.isEmpty()) {
                            // 检验报告为空
                            realListView.setEmptyView(emptyView);
                        }
                        if(loadingDialog != null && loadingDialog.isShow()){
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch reads the chosen person or hospital from the result, updates the header and
        // continues the chain; the person extra key is "PersonInfoEntity" for the picker but
        // "personInfoEntity" for the add and auth screens.
        switch(requestCode)
        {
            case REQUEST_CODE_INSURANCE_SELECT:
                if(resultCode== Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    // An unauthorised pick returns before storing it, so currentAid and
                    // currentPerson keep the previous person until authorisation succeeds; the
                    // early return also skips super.onActivityResult.
                    if(!personInfoEntity.isAuth())
                    {
                        String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName());
                        showNeedAuthAlert(messageInfo,personInfoEntity);
                        return;
                    }
                    else {
                        currentAid = personInfoEntity.getId();
                        currentPerson = personInfoEntity;
                        // The next step runs 100 ms later on the main thread; it looks up a
                        // hospital if none is set, or goes straight to the reports.
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                /**
                                 * 获得医院
                                 */
                                if(hisHospitalEntity==null) {
                                    getRecentHospitalList();
                                } else {
                                    getReportList();
                                }
                            }
                        },100);
                    }
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
                if(resultCode== Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    if(!personInfoEntity.isAuth())
                    {
                        String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName());
                        showNeedAuthAlert(messageInfo,personInfoEntity);
                        return;
                    }
                    else {
                        currentAid = personInfoEntity.getId();
                        currentPerson = personInfoEntity;
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                /**
                                 * 获得医院
                                 */
                                if(hisHospitalEntity==null) {
                                    getRecentHospitalList();
                                } else {
                                    getReportList();
                                }
                            }
                        },100);
                    }
                }
                else if(resultCode == RESULT_CANCELED)
                {
                    /*
                    取消时关闭页面
                    */
                    finish();
                }
                break;
            case REQUEST_CODE_HOSPITAL_SELECT:
                if(resultCode== Activity.RESULT_OK) {
                    // A new hospital replaces the old one only on RESULT_OK; reports reload after
                    // 150 ms and only when a full person entity is known.
                    hisHospitalEntity = (HisHospitalEntity)data.getSerializableExtra("result");
                    if(hisHospitalEntity != null) {
                        textViewHospital.setText(hisHospitalEntity.getName());
                        if (currentPerson != null) {
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable(){
                                public void run() {
                                    getReportList();
                                }
                            },150);
                        }
                    }
                }
                break;
            // Result of the authorisation screen opened from the popup; cancelling it finishes
            // this screen, the same as cancelling add-person.
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
                if(resultCode == RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    if (!personInfoEntity.isAuth())
                    {
                        String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName());
                        showNeedAuthAlert(messageInfo,personInfoEntity);
                        return;
                    } else {
                        currentAid = personInfoEntity.getId();
                        currentPerson = personInfoEntity;
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                /*
                                * 获得医院
                                 */
                                if(hisHospitalEntity==null) {
                                    getRecentHospitalList();
                                }else {
                                    getReportList();
                                }
                            }
                        },100);
                    }
                }
                else if(resultCode == RESULT_CANCELED)
                {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示无授权弹出对话框
     * @param messageInfo
     */
    private void showNeedAuthAlert(String messageInfo, final PersonInfoEntity personInfoEntity)
    {
        //防止重复弹出
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Width is four fifths of the visible display's right edge; for example a right edge
            // of 1080 px gives 864 px.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            // A background drawable is set so the popup can process touches and the back key while
            // focusable; a touch outside it is swallowed below instead of closing it.
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation); //设置加载动画
            popupWindowNeedAuth.setFocusable(true);
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_OUTSIDE consumes the outside touch, so only the
                    // button or back closes the popup.
                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 取消屏幕背景半透明
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
            // Text and button listener are rebound on every call, so the reused popup shows the
            // newest message and authorises the person passed in this call.
            TextView textViewNote= (TextView)popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            textViewNote.setText(messageInfo);
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    popupWindowNeedAuth.dismiss();
                    Intent intentNext=new Intent();
                    intentNext.setClass(ReportListActivity.this,InsuranceAuthInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity",personInfoEntity);
                    bundle.putBoolean("directSelect",false);
                    intentNext.putExtras(bundle);
                    startActivityForResult(intentNext,InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        // An already visible popup is not shown twice; the next call only updates its text and
        // button target.
        if(popupWindowNeedAuth!=null && !popupWindowNeedAuth.isShowing())
        {
            lp = getWindow().getAttributes();
            // 设置半透明
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain,Gravity.CENTER,0,0);
        }

    }

    /**
     * 计算手机屏幕的宽度
     * @return 屏幕的宽度
     */
    private int caculateScreenWidth() {
        Rect rect = new Rect();
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }

    /**
     * Bus counterpart of onActivityResult for API levels below 21, reading the request code,
     * result code and data from the event. The branches follow onActivityResult, except that an
     * unauthorised pick in the select and add branches breaks out instead of returning, and super
     * is never called.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent)
    {
        int requestCode=agentEvent.getRequestCode();
        int resultCode=agentEvent.getResultCode();
        Intent data=agentEvent.getData();
        switch(requestCode)
        {
            case REQUEST_CODE_INSURANCE_SELECT:
                if(resultCode== Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    if(!personInfoEntity.isAuth())
                    {
                        String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName());
                        showNeedAuthAlert(messageInfo,personInfoEntity);
                    }
                    else {
                        currentAid = personInfoEntity.getId();
                        currentPerson = personInfoEntity;
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                /**
                                 * 获得医院
                                 */
                                if(hisHospitalEntity==null) {
                                    getRecentHospitalList();
                                } else {
                                    getReportList();
                                }
                            }
                        },100);
                    }
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
                if(resultCode== Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    if(!personInfoEntity.isAuth())
                    {
                        String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName());
                        showNeedAuthAlert(messageInfo,personInfoEntity);
                    }
                    else {
                        currentAid = personInfoEntity.getId();
                        currentPerson = personInfoEntity;
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                /**
                                 * 获得医院
                                 */
                                if(hisHospitalEntity==null) {
                                    getRecentHospitalList();
                                } else {
                                    getReportList();
                                }
                            }
                        },100);
                    }
                }
                else if(resultCode == RESULT_CANCELED)
                {
                    /*
                    取消时关闭页面
                    */
                    finish();
                }
                break;
            case REQUEST_CODE_HOSPITAL_SELECT:
                if(resultCode== Activity.RESULT_OK) {
                    hisHospitalEntity = (HisHospitalEntity)data.getSerializableExtra("result");
                    if(hisHospitalEntity != null) {
                        textViewHospital.setText(hisHospitalEntity.getName());
                        if (currentPerson != null) {
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable(){
                                public void run() {
                                    getReportList();
                                }
                            },150);
                        }
                    }
                }
                break;
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
                if(resultCode == RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    if (!personInfoEntity.isAuth())
                    {
                        String messageInfo = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName());
                        showNeedAuthAlert(messageInfo,personInfoEntity);
                        return;
                    } else {
                        currentAid = personInfoEntity.getId();
                        currentPerson = personInfoEntity;
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                /*
                                * 获得医院
                                 */
                                if(hisHospitalEntity==null) {
                                    getRecentHospitalList();
                                }else {
                                    getReportList();
                                }
                            }
                        },100);
                    }
                }
                else if(resultCode == RESULT_CANCELED)
                {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only on the API levels where onCreate registered, keeping bus registration
        // paired with the lifecycle.
        if(Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Key handling is left entirely to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The remaining lifecycle methods only wrap the superclass call with instrumentation begin
        // and end hooks.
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
