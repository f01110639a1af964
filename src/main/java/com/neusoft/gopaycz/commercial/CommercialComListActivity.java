/*
 * Lists insurance companies fetched from the server in a pull-to-refresh list and opens a chosen
 * company's web page. On creation it loads the user's own person record; an unverified person gets
 * a modal popup leading to InsuranceAuthInfoActivity, whose result either loads the list, shows
 * the popup again or closes the screen. A verified person gets the company list, and if the first
 * list that arrives has exactly one company, that company opens at once. Opening a company whose
 * code is "3001" builds the page URL from the login token alone, while other codes first request a
 * date and signature from the server. The tracing calls in the lifecycle methods wrap each super
 * call.
 */
package com.neusoft.gopaycz.commercial;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.adapter.CommercialComListAdapter;
import com.neusoft.gopaycz.commercial.data.BISignResponse;
import com.neusoft.gopaycz.commercial.data.InsCompanyDto;
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class CommercialComListActivity extends SiActivity {

    /**
     * Public trace-unit field kept alongside the tracing calls in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    private PullToRefreshListView orderListView;
    /**
     * Inner ListView of the pull-to-refresh widget; the empty view is attached to it, not to the
     * wrapper.
     */
    private ListView realListView;
    private RelativeLayout emptyView;

    private RelativeLayout layoutMain;
    private CommercialComListAdapter listAdapter;

    private List<InsCompanyDto> comList;

    private DrugLoadingDialog loadingDialog;
    
    /**
     * Cleared only when the automatic jump fires, so the jump runs on the first load of any kind
     * (initial or refresh) that returns exactly one company.
     */
    private boolean isFirst = true;
    
    /**
     * Set from the person lookup or from the auth screen's result; jumpToIns does nothing while it
     * is null.
     */
    private PersonInfoEntity personInfo;
    
    private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;
    
    /**
     * Window attributes captured when the popup is shown; the dismiss listener restores alpha
     * through this same object.
     */
    private WindowManager.LayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing( this.getClass().getName() ); //开启页面追踪
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcl_com_list);
        // Order matters: initData creates comList, which initEvent hands to the adapter, and both
        // need the views found in initView.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {

        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        orderListView = (PullToRefreshListView) findViewById(R.id.listView);
        realListView = orderListView.getRefreshableView();
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        orderListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        
        //认证
        LayoutInflater loginInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused for every showing of the auth popup.
        popView = (RelativeLayout)loginInflater.inflate(R.layout.view_insurance_auth_need_popup,null);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_cmcl_orderlist_title));

        
 // 获取自己的信息
        DefaultInsuranceAgent agent = new DefaultInsuranceAgent(this) {

            @Override
            protected void onGetDataSuccess(PersonInfoEntity data) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                personInfo = InsuranceUtils.getSelf(CommercialComListActivity.this);
                
                if(personInfo != null){
                    if (!personInfo.isAuth()) {
                         // The popup is posted 200 ms later on a Handler of the current thread
                         // rather than shown inside the callback.
                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 showNeedAuthAlert(MessageFormat.format(
                                         getString(R.string.insurance_addmod_auth_req),
                                         personInfo.getName()), personInfo);
                             }
                         }, 200);
                    }else {
                        getComList();
                    }
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers,
                    final int errorCode, final String errorMsg, Throwable throwable) {
                LogUtil.e(CommercialComListActivity.class, errorMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Without the person record the screen cannot decide whether to show the list, so
                // it closes.
                finish();
            }
        };
        if(loadingDialog != null&& !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        agent.getData();
        
        // Created after the request is started but before initEvent binds the adapter, so the
        // success callback always has a list to fill.
        comList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        listAdapter = new CommercialComListAdapter(this, comList);
        orderListView.setAdapter(listAdapter);

        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getComList();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == InsuranceAuthInfoActivity.REQUEST_CODE_AUTH) {
            if (resultCode == RESULT_OK) {
                // Takes the updated record returned by the auth screen, replacing the one read at
                // start.
                PersonInfoEntity personInfo = (PersonInfoEntity) data
                        .getSerializableExtra("personInfoEntity");
                this.personInfo = personInfo;
                if (personInfo.isAuth()) {
                    getComList();
                } else {
                    showNeedAuthAlert(MessageFormat.format(
                            getString(R.string.insurance_addmod_auth_req), personInfo.getName()),
                            personInfo);
                }
            }else if (resultCode == RESULT_CANCELED) {
                // Backing out of the auth screen closes this screen too, since the list needs a
                // verified person.
                finish();
            }
        }
    }
    
    /**
     * Shared by the first load, pull-to-refresh and the auth result. It builds a new REST client
     * with a persistent cookie store on each call; if creation fails it only ends the refresh
     * animation.
     */
    private void getComList() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CommercialNetOperate loanNetOper = new NRestAdapter<CommercialNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class).setCookie(cookieStore)
                .create();
        if (loanNetOper == null) {
            orderListView.onRefreshComplete();
            return;
        }
        if(loadingDialog != null&& !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        loanNetOper.getInsComList(new NCallback<List<InsCompanyDto>>(this,
                new TypeReference<List<InsCompanyDto>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<InsCompanyDto> comListDatas) {
                // A null body keeps the previous entries; a non-null body replaces them entirely.
                if (comListDatas != null) {
                    comList.clear();
                    comList.addAll(comListDatas);
                }

                listAdapter.notifyDataSetChanged();
                // The empty view is attached only after an empty result, so it is not shown before
                // the first response.
                if (comList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                orderListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Example: the first success returns [A] → isFirst becomes false and A opens. If
                // it returns [A, B], isFirst stays true and a later refresh returning one company
                // still jumps.
                if(isFirst&&comList.size()==1){
                    isFirst = false;
                    jumpToIns(comList.get(0));
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, final int errorCode,
                    final String errorMsg, Throwable throwable) {
                // Only codes from -9 to 9 with a non-empty message reach the user; e.g. errorCode
                // 3 with "timeout" shows a toast, while errorCode 500 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(CommercialComListActivity.this, errorMsg, Toast.LENGTH_LONG)
                            .show();
                }
                LogUtil.e(CommercialComListActivity.class, errorMsg);
                orderListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }
    
    /**
     * Builds the popup on first use and reuses it after that. Text and the OK button's listener
     * are set again on every call, so the button always sends the latest personInfo to the auth
     * screen.
     */
    private void showNeedAuthAlert(String content, final PersonInfoEntity personInfo) {
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Width is four fifths of the visible frame's right edge, e.g. right = 1080 gives 1080
            // * 4 / 5 = 864 pixels.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            // A transparent background drawable is set along with focusable, so the window
            // receives key events such as back.
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            popupWindowNeedAuth.setFocusable(true);
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consume touches outside the popup
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });
            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.3 dimming applied when the popup was shown.
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

            TextView tvNote = (TextView) popView.findViewById(R.id.textViewNote);
            tvNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvNote.setText(content);
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Dismissing first restores the window's alpha before the auth screen opens.
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(CommercialComListActivity.this,
                            InsuranceAuthInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity", personInfo);
                    bundle.putBoolean("directSelect", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        // A second call while the popup is visible only refreshes its text and listener and does
        // not dim the window again.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            lp = getWindow().getAttributes();
            // Dims the activity behind the popup to 30% opacity until dismissal.
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }
    private int caculateScreenWidth() {
        Rect rectangle= new Rect();
        Window window= this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The right edge of the visible display frame, used as the screen width.
        return rectangle.right;
    }
    
    public void jumpToIns(InsCompanyDto item){
        // Does nothing unless the person record is loaded and the user is logged in.
        if(personInfo != null && LoginModel.hasLogin()){
            if(personInfo.isAuth()){
                // Code "3001" opens directly with the token as the tid parameter; any other code
                // needs a server signature first (getSign).
                if("3001".equals(item.getCode())){
                    Intent intent = new Intent();
                    intent.putExtra("HOME_PAGE_HTML", item.getServiceUrl()+ "?tid=" + LoginModel.readLoginAuthDTO().getToken());
                    intent.putExtra("COMMERCIAL_TYPE", item.getCode());
                    intent.setClass(CommercialComListActivity.this, CommercialH5Activity.class);
                    startActivity(intent);
                }else {
                    getSign(item);
                }
            }else {
                showNeedAuthAlert(MessageFormat.format(
                        getString(R.string.insurance_addmod_auth_req), personInfo.getName()),
                        personInfo);
            }
        }
    }
    
    /**
     * Requests a date and signature for the company's code, then opens the web page with tid, date
     * and sign appended to its service URL.
     */
    private void getSign(final InsCompanyDto item) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CommercialNetOperate loanNetOper = new NRestAdapter<CommercialNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class).setCookie(cookieStore)
                .create();
        // A failed client creation ends the refresh animation and skips the request.
        if (loanNetOper == null) {
            orderListView.onRefreshComplete();
            return;
        }
        if(loadingDialog != null&& !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        loanNetOper.getSign3002(item.getCode(), new NCallback<BISignResponse>(this,BISignResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, BISignResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response hides the loading dialog and opens nothing.
                if(response != null) {
                    Intent intent = new Intent();
                    // Example: serviceUrl "u", token "t", date "d", sign "s" gives
                    // "u?tid=t&date=d&sign=s".
                    intent.putExtra("HOME_PAGE_HTML", item.getServiceUrl()+ "?tid=" + LoginModel.readLoginAuthDTO().getToken() + "&date="+response.getDate()+"&sign="+response.getSign());
                    intent.putExtra("COMMERCIAL_TYPE", item.getCode());
                    intent.setClass(CommercialComListActivity.this, CommercialH5Activity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, final int errorCode,
                    final String errorMsg, Throwable throwable) {
                // Same rule as the list request: only codes -9 to 9 with a non-empty message
                // produce a toast.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(CommercialComListActivity.this, errorMsg, Toast.LENGTH_LONG)
                            .show();
                }
                LogUtil.e(CommercialComListActivity.class, errorMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no handling; every key goes to the default behaviour.
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onRestart() {
        // The tracing calls are placed around the super call so the restart is measured from start
        // to end.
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
        // The state monitor is told of the start before the super call; onStop reports the stop in
        // the same way.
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
