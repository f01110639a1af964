/*
 * Shows the default insured person's name and routes the user to change or reset that person's
 * insurance password. initEvent shows the loading dialog and asks DefaultInsuranceAgent for the
 * default person. A non-null result flows through putSiInfoData into checkDsjPwd, whose server
 * answer decides whether the change row is visible and which icon and title the reset row shows.
 * Reset sends unauthenticated persons to InsuranceAuthInfoActivity and under-16 holders to an
 * offline page; others get a face token, pass the face SDK, have the result confirmed by reqId,
 * and are handed to LoginModel.resetDsjPwd. The personInfo and token fields carry state across
 * these asynchronous callbacks, and every request shares one loadingDialog.
 */
package com.neusoft.gopaycz.insurance;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.bdface.GopayBDFaceAgent;
import com.neusoft.gopaycz.bdface.GopayBDFaceManager;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * 社保-密码输入页面
 */
public class InsurancePwdEntryActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code for InsurancePwdChangeActivity; a RESULT_OK coming back under it finishes this
     * page, both in onActivityResult and in onAgentEvent.
     */
    public static final int REQUEST_CODE_PWD_CHANGE = 3;
    /**
     * Also sent as the REQUEST_CODE extra on API levels below 21, where the person list is opened
     * with plain startActivity instead of startActivityForResult.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;// 切换用户进入选择页
    public static final int REQUEST_CODE_PWD_RESET = 4;
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutPwdChange;
    private RelativeLayout layoutPwdReset;
    private TextView textViewTitle;
    private ImageView imageViewPwdReset;
    private TextView textViewPwdReset;
    /**
     * Checked and requested by getPermission under request code 10003; camera is the only entry.
     */
    private String[] permissionArray = {Manifest.permission.CAMERA};
    private DrugLoadingDialog loadingDialog; //请求对话框
    private DefaultInsuranceAgent defaultInsuranceAgent; //默认社保信息代理
    /**
     * Stays null until the agent returns a non-null person or a person is picked from the list.
     * Each click handler checks it first, so taps made before loading finishes do nothing.
     */
    private PersonInfoEntity personInfo; //默认社保信息
    /**
     * Set from the face-token response in getFaceDetectToken, or from the reqId in the offline
     * flow. It is later passed to resetDsjPwd and pwdReset, so it is null until one of those flows
     * succeeds.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // NBS tracing wraps creation, starting here and closing with activityCreateEndIns after
        // initEvent.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_entry);
        // Below API 21 the page joins the Otto bus so onAgentEvent can receive AgentEvent posts;
        // onDestroy unregisters under the same condition, keeping the two calls paired.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().register(this);
        }
        // Order matters: initView must bind the views and create loadingDialog first, and initData
        // must create defaultInsuranceAgent before initEvent calls its getData.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // The condition must match onCreate because Otto throws when asked to unregister an object
        // that was never registered.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * 初始化页面
     */
    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layoutTitle);
        textViewTitle = findViewById(R.id.textViewTitle);
        layoutPwdChange = findViewById(R.id.layoutPwdChange);
        layoutPwdReset = findViewById(R.id.layoutPwdReset);
        imageViewPwdReset = findViewById(R.id.imageViewPwdReset);
        textViewPwdReset = findViewById(R.id.textViewPwdReset);
        // One dialog is shared by every request. The isShow checks around showLoading and
        // hideLoading keep overlapping requests from showing it twice or hiding an already hidden
        // dialog.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The action bar's back button goes through onBackPressed, so it behaves like the hardware
        // back key.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.insurance_pwd_entry_title));
        //初始化默认社保信息代理
        defaultInsuranceAgent = new DefaultInsuranceAgent(InsurancePwdEntryActivity.this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                if (personInfoEntity != null) {
                    personInfo = personInfoEntity;
                    // putSiInfoData runs before the hide below; it starts checkDsjPwd, which finds
                    // the dialog already showing, so that dialog is hidden here while the password
                    // check is still pending.
                    putSiInfoData();
                }
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        // A title tap opens InsuranceManagementActivity in select mode, with unauthorized persons
        // allowed, so the user can switch the person this page works on.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(InsurancePwdEntryActivity.this, InsuranceManagementActivity.class);
                    intent.putExtra("isSelectMode", true);// 是否选择模式
                    // 是否可以选择未授权就诊人
                    intent.putExtra("canSelectUnauthorized", true);
                    // On API levels below 21 no result comes back through startActivity, so the
                    // choice can reach this page only as an AgentEvent handled by onAgentEvent.
                    if (Build.VERSION.SDK_INT < 21) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Passes the current person to the change page; a RESULT_OK from it closes this page.
        layoutPwdChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("personInfo", personInfo);
                    intent.setClass(InsurancePwdEntryActivity.this, InsurancePwdChangeActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_PWD_CHANGE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // An unauthenticated person is sent to the editable auth page with this page finished. An
        // authenticated person enters startReset.
        layoutPwdReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (personInfo!=null) {
                    if (!personInfo.isAuth()) {
                        Intent intent = new Intent();
                        intent.setClass(InsurancePwdEntryActivity.this,
                                InsuranceAuthInfoActivity.class);
                        intent.putExtra("ReadOnly", false);
                        intent.putExtra("personInfoEntity", personInfo);
                        startActivity(intent);
                        finish();
                    }else{
                        startReset();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //获取默认社保信息
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        defaultInsuranceAgent.getData();
    }


    /**
     * 初始化人员就诊信息
     */
    private void putSiInfoData() {
        // The name is written only for a non-null person, but checkDsjPwd runs after every person
        // change so both rows match that person's password state.
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
        }
        checkDsjPwd();
    }

    /**
     * 查询是否设置了数字居密码
     */
    private void checkDsjPwd() {
        // Each request builds its own adapter over the persistent cookie store. If create returns
        // null, the method quits before showing the dialog.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate netOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The server answers with a Boolean keyed by name and ID number. False hides the change
        // row and shows the ico_szzfmm icon with insurance_pwd_reset_title; true shows the change
        // row with ico_wjmm and insurance_pwd_entry_reset. A null answer leaves the views as they
        // were.
        netOperate.checkDsjPwd(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(this,new TypeReference<Boolean>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean response) {
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response !=null){
                    if(!response){
                        layoutPwdChange.setVisibility(View.GONE);
                        imageViewPwdReset.setImageResource(R.drawable.ico_szzfmm);
                        textViewPwdReset.setText(getString(R.string.insurance_pwd_reset_title));
                    }else{
                        layoutPwdChange.setVisibility(View.VISIBLE);
                        imageViewPwdReset.setImageResource(R.drawable.ico_wjmm);
                        textViewPwdReset.setText(getString(R.string.insurance_pwd_entry_reset));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                LogUtil.e("InsuranceAuthInfoActivity",msg);
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A failed check sets the same views as a false answer, so the change row is
                // hidden whenever the state is unknown.
                layoutPwdChange.setVisibility(View.GONE);
                imageViewPwdReset.setImageResource(R.drawable.ico_szzfmm);
                textViewPwdReset.setText(getString(R.string.insurance_pwd_reset_title));
            }
        });
    }

    /**
     * 查询社保认证状态
     */
    private void getAuthStatus() {
        // Looks up authentication by ID number. A null entity opens the editable auth page and
        // finishes this page; a non-null entity raises a non-cancelable dialog with
        // insurance_auth_only_one2, which only the confirm button closes.
        if (personInfo == null) return;
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate netOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(this,new TypeReference<PersonInfoEntity>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity personInfoEntity) {
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (personInfoEntity == null) {
                    //进入社保认证页面
                    Intent intent = new Intent();
                    intent.setClass(InsurancePwdEntryActivity.this, InsuranceAuthInfoActivity.class);
                    intent.putExtra("ReadOnly", false);
                    intent.putExtra("personInfoEntity", personInfo);
                    startActivity(intent);
                    finish();
                } else {
                    //提示该账号只能认证一次
                    new MaterialDialog.Builder(InsurancePwdEntryActivity.this)
                            .title(R.string.prompt_alert)
                            .content(getString(R.string.insurance_auth_only_one2))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // 将返回错误码输出
                if(errorCode > -10 && errorCode < 10){
                    if(StrUtil.isNotEmpty(msg)){
                        Toast.makeText(InsurancePwdEntryActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsurancePwdEntryActivity", msg);
            }
        });
    }

    /**
     * 进入设置新密码流程
     */
    private void startReset() {
        if (personInfo !=null) {
            //判断是否小于16岁
            if (16 > IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo())) {
                //跳转线下重设密码路线
                Intent intent = new Intent();
                intent.setClass(this, InsurancePwdOfflineResetActivity.class);
                intent.putExtra("PersonInfoEntity", personInfo);
                startActivity(intent);
                finish();
            }else{
                // 获取人脸认证识别token值
                getFaceDetectToken();
            }
        }
    }

    /**
     * 获取人脸认证识别token值
     */
    private void getFaceDetectToken() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate netOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The request carries the person's ID number and name plus fixed type and channel codes,
        // which are sent exactly as written.
        PhotoCompareRequest photoCompareRequest = new PhotoCompareRequest();
        photoCompareRequest.setApiType("live");
        photoCompareRequest.setIdType("1");
        photoCompareRequest.setIdNumber(personInfo.getIdCardNo());
        photoCompareRequest.setName(personInfo.getName());
        photoCompareRequest.setBusinessType("GGFW_RLSB_002");
        photoCompareRequest.setClientType("GGFW_JRXT_002");
        netOperate.getFaceToken(photoCompareRequest, new NCallback<PhotoCompareResponse>(this, PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse response) {
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // The token is stored before the SDK starts so the final reset call can use
                    // it. A null response only hides the dialog and leaves token unchanged.
                    token =response.getToken();
                    srartFaceSDK(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                // The user sees a fixed message rather than the server's msg, which goes only to
                // the log.
                Toast.makeText(InsurancePwdEntryActivity.this, getResources().getString(R.string.insurance_auth_face_token_err) , Toast.LENGTH_LONG).show();
                LogUtil.e("InsurancePwdEntryActivity", msg);
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 启动在线人脸比对
     * @param response 人脸认证token信息
     */
    private void srartFaceSDK(final PhotoCompareResponse response) {
        // 发起人脸认证请求
        CommBDFaceAgent faceAgent = new CommBDFaceAgent() {
            @Override
            public void onAsyncSuccess(CompareResultBean result) {
                // 人脸比对通过
                if (result.isPass()) {
                    queryFaceResult(response.getReqId());
                } else {
                    Toast.makeText(InsurancePwdEntryActivity.this, "人脸比对不通过", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(InsurancePwdEntryActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(InsurancePwdEntryActivity.this, "取消人脸比对", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSyncSuccess(HashMap<String, String> data) {
            }

            @Override
            public void onTokenError() {
            }
        };
        // Runs the async comparison with the server token and the license strings exactly as
        // given; the agent above receives the outcome.
        CommBDFaceManager.async(this, faceAgent, response.getToken(), "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android");
    }

    /**
     * 查询人脸结果
     */
    private void queryFaceResult(String reqId) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate netOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getFaceResult(reqId, new NCallback<PhotoCompareResultResponse>(this, PhotoCompareResultResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResultResponse response) {
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A result above 0 confirms the face match, and 0 or below shows the server's
                // reason. A null response only hides the dialog.
                if (response != null) {
                    if(response.getResult()>0){
                        //进入设置新密码
                        final Handler handler=new Handler();
                        final Runnable runnable=new Runnable() {
                            @Override
                            public void run() {
                                //进入设置新密码
                                LoginModel.Instance(InsurancePwdEntryActivity.this).resetDsjPwd(personInfo.getId(), token);
                            }
                        };
                        handler.postDelayed(runnable, 100);
                        finish();
                    }else{
                        Toast.makeText(InsurancePwdEntryActivity.this, response.getReason(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                // 将返回错误码输出
                if(errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, msg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsurancePwdEntryActivity.class, msg);
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }



    /**
     * 启动离线人脸比对
     */
    private void srartOfflineFaceSDK() {
        // The offline comparison takes the person's name and ID number. On success its reqId
        // becomes the token, and the same delayed resetDsjPwd and finish follow as in the online
        // flow; fail and cancel are silent.
        GopayBDFaceManager.run(
                this,
                personInfo.getName(),
                personInfo.getIdCardNo(),
                new GopayBDFaceAgent() {
                    @Override
                    public void onAsyncSuccess(BdbPhotoCompareResponse response) {
                        token = response.getReqId();
                        //进入数字就诊卡设置页面
                        final Handler handler=new Handler();
                        final Runnable runnable=new Runnable() {
                            @Override
                            public void run() {
                                //进入设置新密码
                                LoginModel.Instance(InsurancePwdEntryActivity.this).resetDsjPwd(personInfo.getId(), token);
                            }
                        };
                        handler.postDelayed(runnable, 100);
                        finish();
                    }

                    @Override
                    public void onFail(String error) {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * EasyPermissions calls this method again once request 10003 is granted. With camera access it
     * starts the offline comparison; without it, it asks with the rationale text.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            // Have permission, do the thing!
            srartOfflineFaceSDK();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permission_rationale_txt),
                    10003,
                    permissionArray
            );
        }
    }

    /**
     * Forwarding lets EasyPermissions dispatch to the callbacks below and rerun the annotated
     * getPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here, because a grant is handled by the annotation rerunning getPermission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    /**
     * A denial is ignored, so the offline flow simply does not start.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }


    /**
     * Reports false for every permission, regardless of what the system would say.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String s) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the person list replaces personInfo with the PersonInfoEntity extra and
        // refreshes the name and password rows. A RESULT_OK from the change page closes this page;
        // all other codes and results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:// 返回结果为选择就诊人
                if (resultCode == RESULT_OK) {
                    Serializable ser = data.getSerializableExtra("PersonInfoEntity");
                    personInfo = (PersonInfoEntity) ser;
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_PWD_CHANGE:
                //成功修改数字居密码
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 接收ActivityResult事件
     * @param data
     */
    @Subscribe
    public void onAgentEvent(AgentEvent data) {
        // Handles bus events with the same request codes as onActivityResult, so the two switches
        // must be changed together.
        int requestCode = data.getRequestCode();
        int resultCode = data.getResultCode();
        Intent intent=data.getData();
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:// 返回结果为选择就诊人
                if (resultCode == RESULT_OK) {
                    Serializable ser = intent.getSerializableExtra("PersonInfoEntity");
                    personInfo = (PersonInfoEntity) ser;
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_PWD_CHANGE:
                //成功修改数字居密码
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 更新密码
     *
     * @param newPwd
     */
    private void submitResetPwd(String newPwd) {
        // Sends the new password to pwdReset after RSA encryption with PasswordUtil, together with
        // the person id and the stored token. It needs a non-null personInfo and a token from a
        // passed face check.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate netOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        //对密码进行非对称加密
        netOperate.pwdReset(personInfo.getId(), token, PasswordUtil.encryptByRSA(newPwd), new NCallback<String>(this,String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // Only the exact string OK counts as success, which shows a toast and finishes the
                // page; any other body, including null, shows the reset error.
                if ("OK".equals(response)) {
                    Toast.makeText(InsurancePwdEntryActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();
                    //跳转列表页面
                    finish();
                } else {
                    Toast.makeText(InsurancePwdEntryActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
                }
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                // 将返回错误码输出
                if(errorCode > -10 && errorCode < 10){
                    if(StrUtil.isNotEmpty(msg)){
                        Toast.makeText(InsurancePwdEntryActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsurancePwdEntryActivity", msg);
                //隐藏加载对话框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The soft keyboard is hidden only on failure.
                hideInputMethod();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers key handling to the base class without changes.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only wrap the base calls with NBS instrumentation hooks.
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
