/*
 * Hosts web pages in stacked TenView panels, adding app-specific launchers and scan handling to
 * the base web activity. Static launchers build an Intent carrying URL, title, page ID and a
 * title-visibility marker. Some first append query parameters built from the stored insured-person
 * data or from a server reply, then start this activity. The base onCreate calls the overridden
 * genTenView to build each panel, and title-bar buttons reach the current page's JavaScript
 * through the inherited tenViewNow. A scan result returned with request code 11 goes either to a
 * login flow or to an order lookup that opens the order screen, while lifecycle overrides wrap the
 * superclass calls with NBS instrumentation calls.
 */
package com.neusoft.gopaycz.jtjWeb.jtcWeb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.views.AppTenView;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.views.RootTenView;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.views.TenView;
import com.neusoft.gopaycz.orderscan.OrderScanActivity;
import com.neusoft.gopaycz.orderscan.data.QrCodeDto;
import com.neusoft.gopaycz.orderscan.data.QrResult;
import com.neusoft.gopaycz.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaycz.ytj.YtjLoginActivity;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Changes the base activity only by choosing the panel class in genTenView and by adding
 * launchers, scan routing and share callbacks; the shared state is the base's tenViewNow and panel
 * stack.
 */
@NBSInstrumented
public class AppSiWebViewActivity extends TenBaseSiWebViewActivity{
    public NBSTraceUnit _nbs_trace;
    private final String TAG = AppSiWebViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        // Tracing starts before super.onCreate so the base setup, including building the first
        // panel, falls inside the traced interval that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //判断是分享成功后，掉回来的
        if(intent != null && tenViewNow != null){
            // Called with a new Intent after a share returns here; -1 is the code used when the
            // Intent has no share code, and the pair is passed to the current panel as an
            // AppTenView.
            int code = intent.getIntExtra("wx_share_code",-1);
            String message = intent.getStringExtra("wx_share_msg");
            ( (AppTenView) tenViewNow ).shareForPromotionCallback( code,message);
        }
    }

    public AppSiWebViewActivity(){
        super();
    }

    /**
     * 切换个人界面
     */
    public static void startJ2CActivity(Context context,String url,String titile,String id){
        // The base onCreate reads these extras back; an empty URL or title there makes the
        // activity toast and finish, and the VISIABLE marker makes the first panel show its title.
        Intent i = new Intent();
        i.setClass(context,AppSiWebViewActivity.class);
        i.putExtra(INTENT_PARAM_URL ,url);
        i.putExtra(INTENT_PARAM_TITLE,titile);
        i.putExtra(INTENT_PARAM_ID,id);
        i.putExtra(INTENT_PARAM_TITILE_VISIBILITY, INTENT_PARAM_TITILE_VISIBILITY_VISIABLE);
        context.startActivity(i);
    }

    /**
     * 切换个人界面,不显示标题
     */
    public static void startJ2CActivityNoTtileViewDisplay(Context context,String url,String titile,String id){
        Intent i = new Intent();
        i.setClass(context,AppSiWebViewActivity.class);
        i.putExtra(INTENT_PARAM_URL ,url);
        i.putExtra(INTENT_PARAM_TITLE,titile);
        i.putExtra(INTENT_PARAM_ID,id);
        // The base class only tests for the VISIABLE value, so this GONE marker, like any other
        // value, gives a first panel without a title.
        i.putExtra(INTENT_PARAM_TITILE_VISIBILITY, INTENT_PARAM_TITILE_VISIBILITY_GONE);
        context.startActivity(i);
    }

    /**
     * 根据页面ID创建对应的TenView
     */
    @Override
    protected TenView genTenView(Context context , String url, String pageID, String param, int callbackStateCode, String titleName, boolean showTitle){

        // Called by the base class for the first page and for each page opened through
        // receivedOpenSignal; page ID "actionbar_icon_search" gets a RootTenView and every other
        // ID, including null or empty, gets an AppTenView.
        TenView ten ;
        if("actionbar_icon_search".equals(pageID)){
            ten = new RootTenView(this,url,pageID,param,callbackStateCode,titleName,showTitle);
        }else{
            ten = new AppTenView(this,url,pageID,param,callbackStateCode,titleName,showTitle);
        }
        // Each panel fills the FrameLayout it is added to.
        ten.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        return ten;
    }

    //处理个人中心按钮
    public void handleMeProcess() {
        try {
            // Builds {"functionId":"ME"} and injects it as an object literal, giving
            // javascript:J2J.onTitleBarFunctionInvoked({"functionId":"ME"}); only the current
            // panel receives it.
            JSONObject obj = new JSONObject();
            obj.put("functionId","ME");

            tenViewNow.getTenWebView().loadUrl("javascript:J2J.onTitleBarFunctionInvoked(" + obj.toString() +")");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //处理搜索按钮
    public void handleSearchProcess(String functionId) {
        // The soft keyboard is closed first; the ID then goes to the page as in handleMeProcess,
        // and JSONObject escaping keeps quotes in the ID from breaking the script text.
        hideInputMethod();
        try {
            JSONObject obj = new JSONObject();
            obj.put("functionId",functionId);

            tenViewNow.getTenWebView().loadUrl("javascript:J2J.onTitleBarFunctionInvoked(" + obj.toString() +")");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrofit interface: POST with personId substituted into the path, the Boolean answer
     * delivered asynchronously through the NCallback.
     */
    public interface RedPacketNetOperate {
        @POST("/changzhou/v1.0/redenvolope/{personId}.do")
        void getUserNew(@Path("personId") String personId, NCallback<Boolean> callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base forwards every result to the current panel before the scan
        // branch. Code 11 with RESULT_OK is a scan: a value starting with "YTJ$$" goes to
        // ytjLogin, anything else to orderByScan, and a null value is ignored.
        super.onActivityResult(requestCode,resultCode,data);

            if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("value");
                    if(result!=null) {
                        if(result.startsWith("YTJ$$")) {
                            ytjLogin(result);
                        } else {
                            orderByScan(result);
                        }
                    }
                }
            }
    }

    private void ytjLogin(String result) {
        // The full result, prefix included, is sent as ytjCode; opening YtjLoginActivity is
        // wrapped in a LoginAgent and handed to LoginManager.run instead of being started
        // directly.
        final String code = result;

        LoginAgent loginAgent = new LoginAgent() {
            @Override
            public void execute() {
                Intent intent =new Intent();
                intent.setClass(AppSiWebViewActivity.this,YtjLoginActivity.class);
                intent.putExtra("ytjCode", code);
                startActivity(intent);
            }
        };

        LoginManager.run(this, loginAgent);
    }

    private void orderByScan(String result) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // The client is built against the app's base HTTP URL with a persistent cookie store
        // attached; if create() returns null no request is made.
        OrderScanNetOperate orderScanNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class).setCookie(cookieStore).create();

        if(orderScanNetOperate==null)
            return;

        final QrCodeDto dto = new QrCodeDto();

        // The scanned text is posted as qrCodeStr; a non-null result's order entity is put in a
        // Bundle under "MedStoreOrderEntity" for OrderScanActivity.
        dto.setQrCodeStr(result);
        orderScanNetOperate.queryCode(dto, new NCallback<QrResult>(this, QrResult.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, QrResult qrResult) {
                if(qrResult!=null) {
                    Intent intent =new Intent();
                    intent.setClass(AppSiWebViewActivity.this, OrderScanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedStoreOrderEntity", qrResult.getMedStoreOrderEntity());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
                // Only error codes strictly between -10 and 10 with a non-empty message are shown,
                // e.g. code 3 shows but 10 or -10 does not; every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(error)) {
                    Toast.makeText(AppSiWebViewActivity.this, error, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(AppSiWebViewActivity.class.getSimpleName(), error);
            }
        });
    }


    public static void startActivityWithParams(Context context, String url, String titile, boolean isLogin, boolean showTitle){
        // param stays empty unless isLogin is true and insured info exists; then url "base"
        // becomes "base?tokenid=T&aac002=X&aac003=N" from the login token, ID card number and
        // name. The leading "?" suits a url that has no query yet.
        String  param = "";

        // 判没判断登录信息，如果已登录获取基本信息,如果未登录,不进行其他接口调用
        if(isLogin) {
            PersonInfoEntity info = InsuranceUtils.getInsurance(context);
            if(info!=null) {
                param = MessageFormat.format("?tokenid={0}&aac002={1}&aac003={2}",
                        LoginModel.readLoginAuthDTO().getToken(),
                        info.getIdCardNo(),
                        info.getName());
            }
        }
        Intent i = new Intent();
        i.setClass(context,AppSiWebViewActivity.class);
        i.putExtra(INTENT_PARAM_URL ,url + param);
        i.putExtra(INTENT_PARAM_TITLE,titile);
        i.putExtra(INTENT_PARAM_ID,"");
        // An empty visibility string is not the VISIABLE marker, so the base class hides the title
        // when showTitle is false.
        if (showTitle) {
            i.putExtra(INTENT_PARAM_TITILE_VISIBILITY, INTENT_PARAM_TITILE_VISIBILITY_VISIABLE);
        } else {
            i.putExtra(INTENT_PARAM_TITILE_VISIBILITY, "");
        }
        context.startActivity(i);
    }

    public interface SunshineNetOperate {
        /**
         * The person's name, phone and ID card number travel as path segments; the String reply is
         * what the Sunshine launcher appends as id.
         */
        @POST("/aes/v2.0/{name}/{tell}/{carid}.do")
        void getParam(@Path("name") String name, @Path("tell") String tell, @Path("carid") String carid, NCallback<String> callback);
    }

    public static void startActivityWithEncryptForSunshine(final Context context, final String url,final String titile,PersonInfoEntity infoEntity){
        // The dialog is created before any checks. A null infoEntity falls back to
        // InsuranceUtils.getSelf, and if that is still null or the client can't be created, the
        // method returns without showing the dialog or starting anything.
        final DrugLoadingDialog loadingDialog = DrugLoadingDialog.createProgrssDialog(context);

        if (null == infoEntity) {
            infoEntity = InsuranceUtils.getSelf(context);
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        SunshineNetOperate sunshineNetOperate = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), SunshineNetOperate.class).setCookie(cookieStore).create();
        if(sunshineNetOperate==null || infoEntity == null) {
            return;
        }

        // Shown only when not already visible; both callbacks hide it again, including a success
        // with a null result.
        if(loadingDialog != null && ! loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }

        sunshineNetOperate.getParam(infoEntity.getName(), infoEntity.getPhone(), infoEntity.getIdCardNo(), new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // A non-null reply opens this activity with url + "?id=" + result, e.g. "base" and
                // "abc" give "base?id=abc". No visibility extra is set, so the title stays hidden.
                if (result != null) {
                    Intent intent =new Intent();
                    intent.setClass(context,AppSiWebViewActivity.class);
                    intent.putExtra(INTENT_PARAM_URL, url + "?id=" + result);
                    intent.putExtra(INTENT_PARAM_TITLE,titile);
                    intent.putExtra(INTENT_PARAM_ID,"");
                    context.startActivity(intent);
                }

                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
                // Same filter as orderByScan: only codes from -9 to 9 with a message reach the
                // user.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(error)) {
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(AppSiWebViewActivity.class.getSimpleName(), error);

                //关闭加载框
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
            }
        });
    }

    public static void startActivityWithParamsForJsFee(Context context, String url, String titile, boolean showTitle){
        String  param = "";

        // Unlike startActivityWithParams there is no login check, and the parameters begin with
        // "&", which fits a url already holding a query: "base?x=1" becomes
        // "base?x=1&cardId=X&cardTp=201&receiveNm=N", with cardTp fixed at 201.
        PersonInfoEntity info = InsuranceUtils.getInsurance(context);
        if(info!=null) {
            param = MessageFormat.format("&cardId={0}&cardTp=201&receiveNm={1}",
                    info.getIdCardNo(),
                    info.getName());
        }
        Intent i = new Intent();
        i.setClass(context,AppSiWebViewActivity.class);
        i.putExtra(INTENT_PARAM_URL ,url + param);
        i.putExtra(INTENT_PARAM_TITLE,titile);
        i.putExtra(INTENT_PARAM_ID,"");
        if(showTitle) {
            i.putExtra(INTENT_PARAM_TITILE_VISIBILITY, INTENT_PARAM_TITILE_VISIBILITY_VISIABLE);
        } else {
            i.putExtra(INTENT_PARAM_TITILE_VISIBILITY, "");
        }
        context.startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key for instrumentation, then defers to the base, which consumes Back and
        // hands it to the current panel.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end calls bracket super so the timing covers the base work, which on resume
        // also restarts the current panel's timers.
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
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
