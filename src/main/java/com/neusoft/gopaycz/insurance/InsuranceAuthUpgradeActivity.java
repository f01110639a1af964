/*
 * Lets the user raise an insured person's authentication level, either by face comparison or, for
 * holders under 16 by ID-card age, through an offline code page. The person comes from the
 * launching intent or, failing that, from the account's insured-person list, and the first SI type
 * entry for the current city is then loaded into it. A tap on the face button or the code label
 * first asks the server whether this person may be upgraded. The face path then runs: token
 * request, face SDK, result query, authByFaceOnly, password check, finish. The code path opens one
 * of two offline password pages and applies the upgrade locally through authByCodeU16 when that
 * page returns OK. personInfo, siTypeEntity and token are shared across these asynchronous
 * callbacks, and every request shows the one loadingDialog and hides it again in its callbacks.
 */
package com.neusoft.gopaycz.insurance;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.bdface.GopayBDFaceAgent;
import com.neusoft.gopaycz.bdface.GopayBDFaceManager;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.AuthExtra;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PersonRelation;
import com.neusoft.gopaycz.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * Implements the EasyPermissions callbacks so the camera request made in getPermission, under
 * request code 10003, is routed back through onRequestPermissionsResult.
 */
public class InsuranceAuthUpgradeActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {
    public NBSTraceUnit _nbs_trace;

    // 基本控件
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private TextView textViewID;
    private RelativeLayout layoutOrg;
    private TextView textViewOrg;
    private Button buttonFace;
    private TextView textViewCode;
    /**
     * One dialog is shared by every request; callers show it only if it is not already showing and
     * callbacks hide it only if it is showing, so chained requests reuse the same dialog instead
     * of stacking new ones.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * The person being upgraded. It is set from the intent, the default list, or a selection
     * result, and authByFaceOnly replaces it with the server's model; while it is null every click
     * handler does nothing.
     */
    private PersonInfoEntity personInfo;
    /**
     * The SI type entry currently applied to personInfo, kept so a later selection with the same
     * code can be ignored.
     */
    private SITypeEntity siTypeEntity;
    /**
     * Set either from the face-token response or from the offline SDK's reqId; it is later passed
     * to authByFaceOnly, authByFace and checkDsjPwd.
     */
    private String token;
    /**
     * Only the camera permission is requested, and only by getPermission.
     */
    private String[] permissionArray = {Manifest.permission.CAMERA};
    /**
     * Passed through getSitypeStatus or getAuthStatus so their success callbacks know whether to
     * start face detection or the password check for the code path.
     */
    private static final int AUTH_TYPE_FACE = 0;
    private static final int AUTH_TYPE_CODE = 1;

    /**
     * These codes are used as case labels in onActivityResult together with
     * InsuranceSiTypeListActivity.REQUEST_CODE_SITYPE, so two equal values would be a duplicate
     * case label and would not compile.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    /**
     * A result under this code carries a "pwd" extra and leads to authByFace with the stored
     * token.
     */
    public static final int REQUEST_CODE_PWD_RESET = 10;
    public static final int REQUEST_CODE_OFFLINE_CODE = 11;
    public static final int REQUEST_CODE_OFFLINE_CODE_OWN = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including layout inflation,
        // falls inside the traced span closed at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_auth_upgrade);
        // The order matters: views must exist before initData sets the action bar and before
        // initEvent fills text views, and initData must set personInfo before initEvent decides
        // whether to fetch a default person.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewID = (TextView) findViewById(R.id.textViewID);
        layoutOrg = (RelativeLayout) findViewById(R.id.layoutOrg);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        buttonFace = (Button) findViewById(R.id.buttonFace);
        textViewCode = (TextView) findViewById(R.id.textViewCode);

        // Created once here and reused by all the network methods below.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Must run before initEvent, which branches on whether personInfo was supplied.
        getIntentData();

        // The action bar's back button goes through onBackPressed, so it always ends the page with
        // RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getString(R.string.insurance_auth_upgrade));
    }

    @Override
    protected void initEvent() {
        // Opens the insured-person list in select mode, including unauthorized people; the choice
        // comes back under REQUEST_CODE_INSURANCE_SELECT.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != personInfo) {
                    // 选择参保人
                    Intent intent = new Intent();
                    intent.setClass(InsuranceAuthUpgradeActivity.this, InsuranceManagementActivity.class);
                    intent.putExtra("isSelectMode", true);
                    intent.putExtra("canSelectUnauthorized", true);
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != personInfo) {
                    // 选择统筹区
                    Intent intent = new Intent();
                    intent.setClass(InsuranceAuthUpgradeActivity.this, InsuranceSiTypeListActivity.class);
                    // The request code must match the REQUEST_CODE_SITYPE branch in
                    // onActivityResult.
                    startActivityForResult(intent, InsuranceSiTypeListActivity.REQUEST_CODE_SITYPE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        buttonFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != personInfo) {
                    // A person with both flags set is already fully upgraded, so only a notice is
                    // shown; otherwise the server decides whether the face path may start.
                    if (personInfo.isAuth() && personInfo.isSitype()) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_upgrade_done), Toast.LENGTH_LONG).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else {
                        getSitypeStatus(AUTH_TYPE_FACE);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The code path is limited to holders younger than 16 by the age that IdcardUtils derives
        // from the ID number: an age of 16 or more shows the err16 notice and stops, while an age
        // of 15 goes on to the status check with AUTH_TYPE_CODE.
        textViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != personInfo) {
                    if (personInfo.isAuth() && personInfo.isSitype()) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_upgrade_done), Toast.LENGTH_LONG).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else {
                        // The exit hook is called before each early return so every enter hook
                        // gets exactly one matching exit.
                        if (IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo()) >= 16) {
                            Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_face_err16), Toast.LENGTH_LONG).show();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        } else {
                            getSitypeStatus(AUTH_TYPE_CODE);
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Without a person from the intent, the default is fetched and that callback fills the
        // views and loads the SI type; with one, both happen at once.
        if (null == personInfo) {
            getDefaultInsurance();
        } else {
            putSiInfoData();
            // 获取统筹区信息
            getSiType();
        }
    }

    /**
     * The annotation makes EasyPermissions call this method again once request 10003 is granted,
     * so the offline face SDK starts either directly or after the grant.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            srartOfflineFaceSDK();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), 10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding to EasyPermissions is what lets the @AfterPermissionGranted method above run
        // again after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Answers false for every permission, overriding the Activity's own answer, so anything that
     * asks this activity is told that no rationale needs to be shown.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always ends the page with RESULT_CANCELED, even after a partial flow such as a
        // fetched face token.
        hideInputMethod();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void getIntentData() {
        // A null personInfoEntity extra leaves personInfo null, which makes initEvent fetch a
        // default person instead.
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
    }

    // region 获取默认参保人
    private void getDefaultInsurance() {
        // Fetches the account's insured persons with the stored cookies; an empty or null list
        // cancels and closes the page. Relies on personInfo being null on entry, which initEvent
        // ensures, so the fallback to the first entry works.
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;
        operation.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> model) {
                if (null == model || model.isEmpty()) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // Picks the first person whose isSitype is false; for example, with [A set, B
                    // unset, C unset] B is chosen, and if every entry is set A is used.
                    for (PersonInfoEntity info : model) {
                        // 默认选择第一个未关联统筹区的参保人
                        if (!info.isSitype()) {
                            personInfo = info;
                            break;
                        }
                    }
                    if (null == personInfo) {
                        personInfo = model.get(0);
                    }
                    putSiInfoData();
                    // 获取统筹区信息
                    getSiType();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Only error codes strictly between -10 and 10, that is -9 through 9, reach the
                // user as a toast, and only when the message is non-empty; every failure is
                // logged. The same filter recurs in most callbacks below.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
            }
        });
    }
    // endregion

    // region 获取 统筹区信息
    private void getSiType() {
        // The SI type list is keyed by the saved city id; without one the list cannot be loaded,
        // so the page cancels and closes.
        String cityCode = CityUtils.getCityId(this);
        if (StrUtil.isEmpty(cityCode)) {
            Toast.makeText(this, getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // 显示加载对话框
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        // No cookie store is attached to this request, unlike the InsuranceNetOperate calls in
        // this class.
        InsuranceSiTypeListActivity.SitypeOperation operation = new NRestAdapter<InsuranceSiTypeListActivity.SitypeOperation>(this, baseUrl, InsuranceSiTypeListActivity.SitypeOperation.class).create();
        if (null == operation) return;
        // Only the first returned entry is used, and its code and name are written into
        // personInfo, so personInfo must already be set when this runs.
        operation.getList(cityCode, "0", new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> siTypeList) {
                // An empty result only shows a notice and leaves any earlier siTypeEntity and
                // label unchanged.
                if (null == siTypeList || siTypeList.size() == 0) {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, getText(R.string.list_empty), Toast.LENGTH_LONG).show();
                } else {
                    siTypeEntity = siTypeList.get(0);
                    personInfo.setSiTypeCode(siTypeEntity.getCode());
                    personInfo.setSiTypeName(siTypeEntity.getName());
                    textViewOrg.setText(siTypeEntity.getName());
                }
                // 隐藏加载对话框
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                // 隐藏加载对话框
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
    // endregion

    // region 把信息填入基本条件
    private void putSiInfoData() {
        if (null != personInfo) {
            textViewTitle.setText(personInfo.getName());
            // The view shows the ID number only in the masked form produced by StringUtil.
            textViewID.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
        }
    }
    // endregion

    // region 判断认证状态
    private void getAuthStatus(final int type) {
        // 判断参保人认证状态
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Asks the server for an existing authenticated record for this ID number. A null model
        // means there is none, so the flow continues by type; a non-null model shows a
        // non-cancelable prompt and stops there.
        operation.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity model) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null == model) {
                    if (type == AUTH_TYPE_FACE) {
                        // 启动人脸认证
                        startFaceDetect();
                    } else if (type == AUTH_TYPE_CODE) {
                        // 判断密码条件
                        checkDsjPwdU16();
                    }
                } else {
                    new MaterialDialog.Builder(InsuranceAuthUpgradeActivity.this)
                            .title(R.string.prompt_alert)
                            .content(getString(R.string.insurance_auth_only_one))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
            }
        });
    }
    // endregion

    // region 获取统筹区状态
    private void getSitypeStatus(final int type) {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Sends name and ID number and expects a Boolean. true continues with the flow chosen by
        // type, false shows the upgrade error, and null only hides the dialog.
        operation.getSitypeStatus(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean status) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null != status) {
                    if (status) {
                        // 可以认证
                        if (type == AUTH_TYPE_FACE) {
                            // 启动人脸认证
                            startFaceDetect();
                        } else if (type == AUTH_TYPE_CODE) {
                            // 判断密码条件
                            checkDsjPwdU16();
                        }
                    } else {
                        // 不可以认证
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, InsuranceAuthUpgradeActivity.this.getString(R.string.insurance_auth_upgrade_err), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        // The message is trimmed before display here, unlike the same filter in
                        // the earlier callbacks.
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
    // endregion

    // region 人脸认证相关
    private void startFaceDetect() {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The request fields are fixed values except the ID number and name, which come from
        // personInfo; the response supplies the token and the reqId used later.
        PhotoCompareRequest request = new PhotoCompareRequest();
        request.setApiType("live");
        request.setIdType("1");
        request.setIdNumber(personInfo.getIdCardNo());
        request.setName(personInfo.getName());
        request.setBusinessType("GGFW_RLSB_001");
        request.setClientType("GGFW_JRXT_002");

        operation.getFaceToken(request, new NCallback<PhotoCompareResponse>(this, PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse response) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null != response) {
                    // The token is kept in the field because queryFaceResult's callback later
                    // needs it for authByFaceOnly.
                    token = response.getToken();

                    srartFaceSDK(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // 错误提示
                Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
            }
        });
    }

    /**
     * Starts the asynchronous face comparison with the fetched token. A passing result queries the
     * server result with the same response's reqId, while a failed comparison, an SDK error
     * message or a cancel only shows a toast. The synchronous-success and token-error callbacks do
     * nothing.
     */
    private void srartFaceSDK(final PhotoCompareResponse response) {
        // 人脸对比初始化
        CommBDFaceManager.async(this, new CommBDFaceAgent() {

            @Override
            public void onSyncSuccess(HashMap<String, String> successMap) {

            }

            @Override
            public void onAsyncSuccess(CompareResultBean compareResultBean) {
                if (compareResultBean.isPass()) {
                    // 人脸比对通过
                    queryFaceResult(response.getReqId());
                } else {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "人脸比对不通过", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(InsuranceAuthUpgradeActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenError() {

            }

            @Override
            public void onCancel() {
                Toast.makeText(InsuranceAuthUpgradeActivity.this, "取消人脸比对", Toast.LENGTH_LONG).show();
            }
        }, response.getToken(), "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
    }

    /**
     * Fetches the server's verdict for the comparison reqId. A result above 0, for example 1,
     * continues to authByFaceOnly with the stored token; 0 or a negative value shows the server's
     * reason and stops.
     */
    private void queryFaceResult(String reqId) {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        operation.getFaceResult(reqId, new NCallback<PhotoCompareResultResponse>(this, PhotoCompareResultResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResultResponse response) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null != response) {
                    if (response.getResult() > 0) {
                        authByFaceOnly(personInfo, token);
                    } else {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, response.getReason(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Runs the offline face flow with name and ID number. On success the response's reqId becomes
     * the token and goes straight to authByFaceOnly, skipping the token and result queries of the
     * online path; failure and cancel are silent.
     */
    private void srartOfflineFaceSDK() {
        GopayBDFaceManager.run(this, personInfo.getName(), personInfo.getIdCardNo(), new GopayBDFaceAgent() {
            @Override
            public void onFail(String error) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAsyncSuccess(BdbPhotoCompareResponse response) {
                token = response.getReqId();

                authByFaceOnly(personInfo, token);
            }
        });
    }

    /**
     * 人脸认证（有密码）
     */
    private void authByFace(final PersonInfoEntity personInfoEntity, final String token, String pwd) {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The password is RSA-encrypted through PasswordUtil before it is sent, and only the
        // literal response "OK" counts as success.
        operation.authByFace(personInfoEntity.getId(), token, PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String msg) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if ("OK".equals(msg)) {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                    // The flags are set on the local entity only; the server is not asked for an
                    // updated model in this path.
                    personInfoEntity.setAuth(true);
                    personInfoEntity.setSitype(true);
                    // The stored selected insurance is overwritten only when it is the same person
                    // by id, so a different selected person stays as it is.
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthUpgradeActivity.this)) {
                        PersonInfoEntity info = InsuranceUtils.getInsurance(InsuranceAuthUpgradeActivity.this);
                        if (personInfoEntity.getId().equals(info.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceAuthUpgradeActivity.this, personInfoEntity);
                        }
                    }
                    // Relation is stored as the decimal string of the enum ordinal, so the person
                    // is matched against the string form of PersonRelation.self's ordinal.
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                        // 本人
                        LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveAuthExtra(new AuthExtra("320400001", "常州医保"));
                        // 更新保存本人信息
                        PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceAuthUpgradeActivity.this);
                        if (null != self) {
                            self.setAuth(true);
                            self.setSitype(true);
                        }
                        InsuranceUtils.saveSelf(InsuranceAuthUpgradeActivity.this, self);
                    }

                    // The updated entity goes back to the caller under the same "personInfoEntity"
                    // key this page reads from its own intent.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity", personInfoEntity);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 人脸认证（无密码）
     */
    private void authByFaceOnly(final PersonInfoEntity personInfoEntity, final String token) {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // On success the server returns the updated person, which replaces personInfo so later
        // steps and the result intent carry the server's flags.
        operation.authByFaceOnly(personInfoEntity.getId(), token, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity model) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null != model) {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "认证成功！", Toast.LENGTH_LONG).show();

                    personInfo = model;

                    if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthUpgradeActivity.this)) {
                        PersonInfoEntity info = InsuranceUtils.getInsurance(InsuranceAuthUpgradeActivity.this);
                        // The selected insurance is refreshed only when its id matches the
                        // returned person.
                        if (personInfo.getId().equals(info.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceAuthUpgradeActivity.this, personInfo);
                        }
                    }
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                        // 本人
                        LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveUserLevel("l2");
                        // The saved AuthExtra depends on the returned model's isSitype flag, so
                        // the server's answer decides which of the two fixed values is stored.
                        if (personInfo.isSitype()) {
                            LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveAuthExtra(new AuthExtra("320400001", "常州医保"));
                        } else {
                            LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveAuthExtra(new AuthExtra("999999999", "自费"));
                        }
                        // 更新保存本人信息
                        InsuranceUtils.saveSelf(InsuranceAuthUpgradeActivity.this, personInfo);
                    }

                    // Authentication has already succeeded at this point; checkDsjPwd closes the
                    // page with RESULT_OK whatever its own outcome.
                    checkDsjPwd(token);
                } else {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, msg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
    // endregion

    // region 获取大数据密码条件
    private void checkDsjPwd(final String token) {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Asks the server whether the password condition is met for this name and ID number; a
        // false answer triggers the password step.
        operation.checkDsjPwd(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean model) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null != model && !model) {
                    // 验证密码
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginModel.Instance(InsuranceAuthUpgradeActivity.this).setDsjPwd(personInfo.getId(), token);
                        }
                    }, 100L);
                }

                // A true or null answer skips the password step but ends the same way, returning
                // the current personInfo with RESULT_OK.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoEntity", personInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A failed check still finishes with RESULT_OK, because the upgrade itself already
                // succeeded in authByFaceOnly.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoEntity", personInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }
    // endregion

    // region 获取大数据密码条件(u16)
    private void checkDsjPwdU16() {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        String baseUrl = HttpHelper.loadBaseHttpUrl(this);
        InsuranceNetOperate operation = new NRestAdapter<InsuranceNetOperate>(this, baseUrl, InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) return;

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Uses the same endpoint as checkDsjPwd, but here the answer chooses the page to open.
        // false opens InsurancePwdOfflineActivity under REQUEST_CODE_OFFLINE_CODE; true or null
        // opens InsurancePwdOfflineOwnActivity under REQUEST_CODE_OFFLINE_CODE_OWN. Both get
        // codeType 1 and the person id.
        operation.checkDsjPwd(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean model) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (null != model && !model) {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceAuthUpgradeActivity.this, InsurancePwdOfflineActivity.class);
                    intent.putExtra("codeType", 1);
                    intent.putExtra("personid", personInfo.getId());
                    startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceAuthUpgradeActivity.this, InsurancePwdOfflineOwnActivity.class);
                    intent.putExtra("codeType", 1);
                    intent.putExtra("personid", personInfo.getId());
                    startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE_OWN);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // On failure the page stays open with no toast; only the log and the dialog are
                // handled.
                LogUtil.e("InsuranceAuthUpgradeActivity", msg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
    // endregion

    // region data use
    private void authByCodeU16(PersonInfoEntity entity) {
        // No request is made here: the upgrade on the code path is applied locally after the
        // offline page returned OK, then the entity is returned to the caller with RESULT_OK.
        entity.setAuth(true);
        entity.setSitype(true);
        if (InsuranceUtils.hasSelectedInsurance(this)) {
            PersonInfoEntity info = InsuranceUtils.getInsurance(this);
            if (entity.getId().equals(info.getId())) {
                InsuranceUtils.saveInsurance(this, entity);
            }
        }
        // Updates login level and the saved self record only when this entity is the account
        // holder, matched by the ordinal string as in authByFace.
        if (String.valueOf(PersonRelation.self.ordinal()).equals(entity.getRelation())) {
            // 本人
            LoginModel.Instance(this).saveUserLevel("l2");
            LoginModel.Instance(this).saveAuthExtra(new AuthExtra("320400001", "常州医保"));
            // 更新保存本人信息
            PersonInfoEntity self = InsuranceUtils.getSelf(this);
            if (null != self) {
                self.setAuth(true);
                self.setSitype(true);
            }
            InsuranceUtils.saveSelf(this, self);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personInfoEntity", entity);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    // endregion

    // region 页面跳转返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK; a cancelled child page leaves the state unchanged.
        switch (requestCode) {
            // 获取医保参保人Entity PersonInfoEntity
            case REQUEST_CODE_INSURANCE_SELECT:
                if (RESULT_OK == resultCode) {
                    // The selection page returns the person under the "PersonInfoEntity" key. The
                    // SI type is then reloaded, which again applies the first list entry to the
                    // new person.
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                    // 获取统筹区信息
                    getSiType();
                }
                break;
            // 机构返回SITypeEntity
            case InsuranceSiTypeListActivity.REQUEST_CODE_SITYPE:
                if (RESULT_OK == resultCode) {
                    SITypeEntity entity = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
                    // 保存参保人人保统筹区信息
                    if (null != entity && (null == siTypeEntity || !entity.getCode().equals(siTypeEntity.getCode()))) {
                        siTypeEntity = entity;
                        personInfo.setSiTypeCode(entity.getCode());
                        personInfo.setSiTypeName(siTypeEntity.getName());
                        textViewOrg.setText(siTypeEntity.getName());
                    }
                }
                break;
            // 输入密码后结果返回
            case REQUEST_CODE_PWD_RESET:
                if (RESULT_OK == resultCode) {
                    // Uses the token stored earlier in the face flow together with the returned
                    // password.
                    String pwd = data.getStringExtra("pwd");
                    // 认证
                    authByFace(personInfo, token, pwd);
                }
                break;
            // 离线密码设置
            case REQUEST_CODE_OFFLINE_CODE:
                // Both offline password pages end in the same local upgrade through authByCodeU16.
                if (RESULT_OK == resultCode) {
                    authByCodeU16(personInfo);
                }
                break;
            // 离线密码
            case REQUEST_CODE_OFFLINE_CODE_OWN:
                if (RESULT_OK == resultCode) {
                    authByCodeU16(personInfo);
                }
                break;
            default:
                break;
        }
    }
    // endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides below only wrap the super calls with the trace hooks and add no
        // behaviour of their own.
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
