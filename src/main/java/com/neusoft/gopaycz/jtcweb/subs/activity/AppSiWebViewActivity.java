/*
 * Hosts web pages in the TenBaseSiWebViewActivity container and offers static launchers that build
 * the starting Intent. Some launchers add the person's data, an AES-encrypted value or a value
 * fetched from the server to the page URL. genTenView builds a RootTenView or an AppTenView for
 * each page. A QR scan started by getPermissionCamera comes back through onActivityResult with
 * request code 11 and goes either to YtjLoginActivity or to a server query that opens
 * OrderScanActivity. Runtime permissions go through EasyPermissions. onNewIntent and the face flow
 * cast the base class's tenViewNow to AppTenView, and the lifecycle overrides report to the NBS
 * tracing agent.
 */
package com.neusoft.gopaycz.jtcweb.subs.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.AesUtil.AES;
import com.neusoft.gopaycz.base.utils.AesUtil.CryptException;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.gopaycz.jtcweb.subs.view.AppTenView;
import com.neusoft.gopaycz.jtcweb.subs.view.RootTenView;
import com.neusoft.gopaycz.orderscan.OrderScanActivity;
import com.neusoft.gopaycz.orderscan.ScannerActivity;
import com.neusoft.gopaycz.orderscan.data.QrCodeDto;
import com.neusoft.gopaycz.orderscan.data.QrResult;
import com.neusoft.gopaycz.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaycz.ytj.YtjLoginActivity;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.acb.J2CAcbPolyvsi;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.inters.J2CContainerInterface;
import com.neusoft.si.j2clib.webview.views.TenView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.MessageFormat;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class AppSiWebViewActivity extends TenBaseSiWebViewActivity implements EasyPermissions.PermissionCallbacks {
    public NBSTraceUnit _nbs_trace;

    private final String TAG = "AppSiWebViewActivity";

    /**
     * Extra key for the page id; the launchers that set it always set it to an empty string.
     */
    public static final String INTENT_PARAM_ID = "INTENT_PARAM_ID";

    //银联支付回调请求码
    public final static int REQUEST_CODE_UPPAY = 10;

    /**
     * Starts this activity with a URL, a title and the title bar shown, using the same
     * INTENT_PARAM_* keys as the other launchers.
     */
    public static void startJ2CActivity(final Context context, String url, String title){
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", false);
        context.startActivity(intent);
    }

    /**
     * Like the three-argument launcher but lets the caller hide the title bar; for one title it
     * first asks for permissions.
     */
    public static void startJ2CActivity(final Context context, String url, String title, boolean hiddenTitle){
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", hiddenTitle);
        // This is a substring match, so any title that contains this text takes the permission
        // path.
        if (title.contains("天目湖旅游")) {
            // The intent is final so the callbacks can use it; on this path the activity starts
            // only in onGranted, and a denial shows a toast and opens nothing.
            AndPermission.with(context)
                    .runtime()
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // No other launcher sets the user-agent extra, so only pages opened
                            // this way get it.
                            intent.putExtra("INTENT_PARAM_USERAGENT", "ChangZhouRSandroid");
                            context.startActivity(intent);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Permissions are not allowed.
                            Toast.makeText(context, "请开启相应权限",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        } else {
            // Every other title starts at once, with no permission check.
            context.startActivity(intent);
        }
    }

    /**
     * Sets the withPolyvsi flag, which makes onCreate ask for storage permission and set up
     * J2CAcbPolyvsi.
     */
    public static void startJ2CActivityWithPolyvsi(final Context context, String url, String title, boolean hiddenTitle){
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", hiddenTitle);
        intent.putExtra("withPolyvsi", true);
        context.startActivity(intent);
    }

    /**
     * Every page gets a view sized MATCH_PARENT in both directions; only the id decides which view
     * class is used.
     */
    @Override
    protected TenView genTenView(J2CContainerInterface j2CContainerInterface, Context activity, JSONObject paramJson) {
        TenView tenView = null;
        // The literal comes first, so a missing id gives false rather than an exception, and the
        // page gets an AppTenView.
        if ("root".equals(paramJson.getString("id"))) {
            tenView = new RootTenView(this, this, paramJson);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tenView.setLayoutParams(layoutParams);
        } else {
            tenView = new AppTenView(this, this, paramJson);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tenView.setLayoutParams(layoutParams);
        }
        return tenView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base setup falls inside the traced span;
        // activityCreateEndIns closes it after the Polyvsi check.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Only startJ2CActivityWithPolyvsi sets this flag, so other launches ask for no
            // storage permission here.
            if (getIntent().getBooleanExtra("withPolyvsi", false)) {
                getPermissionStorage();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    //扫码回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 11 is the request code getPermissionCamera uses when it starts ScannerActivity; a
        // cancelled scan, or any result other than RESULT_OK, is ignored.
        if(requestCode == 11 && resultCode == RESULT_OK) {
            //获取扫描到的二维码信息
            String bar = data.getStringExtra("value");
            if (bar != null) {
                // The whole string goes on with its prefix; for example "YTJ$$abc" is passed to
                // ytjLogin unchanged, and any other text is treated as an order QR code.
                if(bar.startsWith("YTJ$$")){
                    ytjLogin(bar);
                } else {
                    orderByScan(bar);
                }
            }
        }
    }

    /**
     * Hands LoginManager.run an agent whose execute method opens YtjLoginActivity with the scanned
     * code in the ytjCode extra.
     */
    private void ytjLogin(final String code) {
        LoginManager.run(AppSiWebViewActivity.this, new LoginAgent() {
            @Override
            public void execute() {
                Intent intent = new Intent();
                intent.setClass(AppSiWebViewActivity.this, YtjLoginActivity.class);
                intent.putExtra("ytjCode", code);
                startActivity(intent);
            }
        });
    }

    private void orderByScan(String code) {
        //请求参数
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        // A new REST adapter with a persistent cookie store is built for each scan, pointed at
        // HttpHelper's base URL; if create returns null, the scan is dropped and the user is not
        // told.
        final OrderScanNetOperate orderScanNetOperate = new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)
                .setCookie(persistentCookieStore)
                .create();
        if (orderScanNetOperate == null) return;

        QrCodeDto qrCodeDto = new QrCodeDto();
        qrCodeDto.setQrCodeStr(code);
        orderScanNetOperate.queryCode(qrCodeDto, new NCallback<QrResult>(this, QrResult.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, QrResult result) {
                // A null result opens nothing; a non-null one passes its order entity as a
                // Serializable extra under the key MedStoreOrderEntity.
                if (result != null) {
                    Intent intent = new Intent();
                    intent.setClass(AppSiWebViewActivity.this, OrderScanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedStoreOrderEntity", result.getMedStoreOrderEntity());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int resultCode, String resultMsg, Throwable throwable) {
                // A toast is shown only when the result code is between -9 and 9 and the message
                // is not empty, so code 3 with a message shows it and code 404 does not; every
                // failure is logged.
                if (resultCode > -10 && resultCode < 10 && StrUtil.isNotEmpty(resultMsg)) {
                    Toast.makeText(AppSiWebViewActivity.this, resultMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(TAG, resultMsg);
            }
        });
    }

    /**
     * Shows the title bar. When includeParam is true and InsuranceUtils returns a person, it adds
     * the login token plus the person's id card number and name as tokenid, aac002 and aac003. For
     * example, "page" becomes "page?tokenid=T&aac002=ID&aac003=N"; with no person, the URL is left
     * as it is.
     */
    public static void startActivityWithParams(final Context context, String url, String title, boolean includeParam) {
        String urlParam = "";
        if (includeParam) {
            PersonInfoEntity entity = InsuranceUtils.getInsurance(context);
            if (entity != null) {
                // The added text starts with "?", so it starts the query string; a url that
                // already has one would end up with a second "?".
                urlParam = MessageFormat.format("?tokenid={0}&aac002={1}&aac003={2}",
                        LoginModel.readLoginAuthDTO().getToken(),
                        entity.getIdCardNo(),
                        entity.getName());
            }
        }
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url + urlParam);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra(AppSiWebViewActivity.INTENT_PARAM_ID, "");
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", false);
        context.startActivity(intent);
    }

    /**
     * The same as the four-argument version, except that the title bar is hidden when needTitle is
     * false.
     */
    public static void startActivityWithParams(final Context context, String url, String title, boolean includeParam, boolean needTitle) {
        String urlParam = "";
        if (includeParam) {
            PersonInfoEntity entity = InsuranceUtils.getInsurance(context);
            if (entity != null) {
                urlParam = MessageFormat.format("?tokenid={0}&aac002={1}&aac003={2}",
                        LoginModel.readLoginAuthDTO().getToken(),
                        entity.getIdCardNo(),
                        entity.getName());
            }
        }
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url + urlParam);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra(AppSiWebViewActivity.INTENT_PARAM_ID, "");
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", !needTitle);
        context.startActivity(intent);
    }

    /**
     * Retrofit interface that POSTs to the red-packet path with personId placed in the path; the
     * Boolean answer comes back through NCallback.
     */
    public interface RedPacketNetOperate {
        @POST("/changzhou/v1.0/redenvolope/{personId}.do")
        void getUserNew(@Path("personId") String personId, NCallback<Boolean> callback);
    }

    /**
     * 获取加密参数接口
     */
    public interface SunshineNetOperate {
        /**
         * Name, phone and id card number are sent as path segments;
         * startActivityWithEncryptForSunshine adds the String reply to the page URL.
         */
        @POST("/aes/v2.0/{name}/{tell}/{carid}.do")
        void getParam(@Path("name") String name,
                @Path("tell") String tell,
                @Path("carid") String carid,
                NCallback<String> callback);
    }

    /**
     * Uses the person passed in, or InsuranceUtils.getSelf when that is null, then shows a loading
     * dialog and asks SunshineNetOperate for a value; on success it opens url?id=<value>, for
     * example "page?id=abc" for the reply "abc".
     */
    public static void startActivityWithEncryptForSunshine(final Context context, final String url, final String title, final PersonInfoEntity entity) {
        final DrugLoadingDialog loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
        PersonInfoEntity drugEntity = entity != null ? entity : InsuranceUtils.getSelf(context);
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        final SunshineNetOperate netOperate = new NRestAdapter<SunshineNetOperate>(context, HttpHelper.loadBaseHttpUrl(context), SunshineNetOperate.class)
                .setCookie(persistentCookieStore)
                .create();
        // Returns before the dialog is shown, so a missing adapter or person leaves no dialog open
        // and opens nothing.
        if (netOperate == null || drugEntity == null) return;
        // The dialog is shown only if it is not already showing, so repeated calls do not stack
        // dialogs.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getParam(drugEntity.getName(), drugEntity.getPhone(), drugEntity.getIdCardNo(), new NCallback<String>(context, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, final String result) {
                if (result != null) {
                    final Intent intent = new Intent();
                    intent.setClass(context, AppSiWebViewActivity.class);
                    intent.putExtra("INTENT_PARAM_URL", url + "?id=" + result);
                    intent.putExtra("INTENT_PARAM_TITLE", title);
                    intent.putExtra(AppSiWebViewActivity.INTENT_PARAM_ID, "");
                    context.startActivity(intent);
                }
                // The dialog is hidden after the start call, and also when the result is null and
                // nothing opens.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int resultCode, String resultMsg, Throwable throwable) {
                // Same filter as the scan lookup: only codes from -9 to 9 with a message are
                // shown, and the dialog is closed on failure as well.
                if (resultCode > -10 && resultCode < 10 && StrUtil.isNotEmpty(resultMsg)) {
                    Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("AppSiWebViewActivity", resultMsg);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Adds cardId, a fixed cardTp of 201 and receiveNm. The added text starts with "&", so the url
     * must already hold a query: "page?a=1" becomes "page?a=1&cardId=ID&cardTp=201&receiveNm=N".
     * With no person, the URL is unchanged.
     */
    public static void startActivityWithParamsForJsFee(final Context context, String url, String title, boolean needTitle) {
        PersonInfoEntity entity = InsuranceUtils.getInsurance(context);
        String urlParam = "";
        if (entity != null) {
            urlParam = MessageFormat.format("&cardId={0}&cardTp=201&receiveNm={1}",
                    entity.getIdCardNo(),
                    entity.getName());
        }
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url + urlParam);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra(AppSiWebViewActivity.INTENT_PARAM_ID, "");
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", !needTitle);
        context.startActivity(intent);
    }

    /**
     * With includeParam, AES-encrypts "name|idcard|01" and adds it as userIdentity together with
     * fwqd=81; without includeParam the URL is used as it is and the title bar is shown.
     */
    public static void startActivityWithActionBarEncrypt(final Context context, final String url, final String title, boolean includeParam) {
        String urlParam = "";
        if (includeParam) {
            PersonInfoEntity entity = InsuranceUtils.getSelf(context);
            if (entity != null) {
                String encryptData = "";
                String src = MessageFormat.format("{0}|{1}|01", entity.getName(), entity.getIdCardNo());
                try {
                    // On CryptException the error is only logged and encryptData stays empty, so
                    // the page still opens with an empty userIdentity.
                    encryptData = AES.encrypt(src, "YOUR_AES_KEY");
                } catch (CryptException e) {
                    LogUtil.e("AppSiWebViewActivity", e.toString());
                }
                urlParam = "?userIdentity=" + encryptData + "&fwqd=81";
            } else {
                // Unlike the other launchers, a missing person here stops the launch entirely.
                return;
            }
        }
        final Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url + urlParam);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra(AppSiWebViewActivity.INTENT_PARAM_ID, "");
        intent.putExtra("INTENT_PARAM_HIDDEN_TITLE", false);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // With no current view there is nowhere to deliver the share result, so the intent is
        // ignored.
        if (intent == null || tenViewNow == null) {
            return;
        }
        // A missing wx_share_code reads as -1. The code and message go to tenViewNow cast to
        // AppTenView, so the current view must be an AppTenView or the cast throws.
        int errorCode = intent.getIntExtra("wx_share_code", -1);
        String errorMessage = intent.getStringExtra("wx_share_msg");
        ((AppTenView) tenViewNow).shareForPromotionCallback(errorCode, errorMessage);
    }

    /******************************* 6.0运行时权限 ********************************************/
    private String[] permissionArrayCamera =
            new String[]{Manifest.permission.CAMERA};
    /**
     * Only WRITE_EXTERNAL_STORAGE is listed; getPermissionStorage checks it.
     */
    private String[] permissionArrayStorage =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_CODE_CAMERA = 10003;
    private static final int REQUEST_CODE_CAMERA_FACE = 10002;
    private static final int REQUEST_CODE_STORAGE = 10001;


    /**
     * With camera permission, opens ScannerActivity for result code 11, which onActivityResult
     * handles. Otherwise it asks for CAMERA, and once the user grants it, EasyPermissions calls
     * this method again through the annotation.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA)// 在运行时判断是否有权限 6.0+ 适配
    public void getPermissionCamera() {
        boolean hasPermissionCamera = EasyPermissions.hasPermissions(this, permissionArrayCamera);
        //判断是否有相应的权限
        if (hasPermissionCamera) {
            Intent intent = new Intent();
            intent.setClass(this, ScannerActivity.class);
            startActivityForResult(intent, 11);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), REQUEST_CODE_CAMERA, permissionArrayCamera);
        }
    }

    /**
     * Same pattern for the face flow: with camera permission it calls srartOfflineFaceSDK on the
     * current view, which must be an AppTenView.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA_FACE)// 在运行时判断是否有权限 6.0+ 适配
    public void getPermissionCameraForFace() {
        boolean hasPermissionCamera = EasyPermissions.hasPermissions(this, permissionArrayCamera);
        //判断是否有相应的权限
        if (hasPermissionCamera) {
            ((AppTenView) tenViewNow).srartOfflineFaceSDK();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), REQUEST_CODE_CAMERA_FACE, permissionArrayCamera);
        }
    }

    /**
     * Called from onCreate for Polyvsi launches. With storage permission it sets up J2CAcbPolyvsi;
     * any exception is printed and swallowed, so a failed setup leaves the page running.
     */
    @AfterPermissionGranted(REQUEST_CODE_STORAGE)// 在运行时判断是否有权限 6.0+ 适配
    public void getPermissionStorage() {
        boolean hasPermissionCamera = EasyPermissions.hasPermissions(this, permissionArrayStorage);
        //判断是否有相应的权限
        if (hasPermissionCamera) {
            try{
                J2CAcbPolyvsi.init(this,//context
                        "YOUR_POLYV_APP_ID",//应用唯一id
                        "YOUR_POLYV_APP_SECRET",//应用密钥
                        "YOUR_POLYV_CONFIG_KEY",//加密秘钥
                        false,
                        null,
                        null);
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), REQUEST_CODE_STORAGE, permissionArrayStorage);
        }
    }

    /**
     * Android 原生Activity回调接口
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base activity gets the result first; EasyPermissions then calls the annotated
        // methods and the callbacks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying storage finishes the activity; denying either camera request keeps the page open
        // and starts nothing.
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for every permission, replacing the Activity's own check.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String rationale) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds nothing to the base class's key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart, resume and start each wrap super in NBS begin and end calls, or a monitor call
        // and an end call.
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
        // The stop is reported to the NBS state monitor before super runs, with no end call
        // afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }
}
