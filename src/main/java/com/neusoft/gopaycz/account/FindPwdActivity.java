/*
 * Resets a forgotten login password once the user proves who they are, either by an SMS code or by
 * face comparison. The form's name, ID number and twice-entered new password are checked locally
 * first. The server is then asked for the account's phone number, and a dialog shows it with a
 * send button and a six-digit code grid; a full code submits the reset. Sending a code starts a
 * 60-second countdown in which a Timer posts one message per second to a UI-thread Handler that
 * relabels the button. A separate face path runs camera permission, a token request, an SDK face
 * compare and a face-backed reset, and either kind of success shows a dialog that opens login and
 * closes this page.
 */
package com.neusoft.gopaycz.account;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.data.CzauthMobileByIdNumberBody;
import com.neusoft.gopaycz.account.data.CzauthMobileByIdNumberResponse;
import com.neusoft.gopaycz.account.data.CzauthSendByIdNumber;
import com.neusoft.gopaycz.account.data.PasswordData;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.bdface.GopayBDFaceAgent;
import com.neusoft.gopaycz.bdface.GopayBDFaceManager;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.insurance.data.CzauthPasswordRestByFaceRequest;
import com.neusoft.gopaycz.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * 找回登录密码
 * ClassName:FindPwdActivity
 */
public class FindPwdActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {
    public NBSTraceUnit _nbs_trace;
    private EditText editTextName, editTextIDCard, editTextPwd, editTextPwdConfirm;
    private Button buttonSubmit;
    private TextView textViewPhoneVerify;
    /**
     * Built once by showGridSms and then reused; only its window size is fixed at creation, and
     * its content view is replaced on every show.
     */
    private Dialog dialogPhoneSms;
    /**
     * Stays null until the SMS dialog is first shown, which is why the handler and sendSMS check
     * it before touching it.
     */
    private Button buttonSend;
    private DrugLoadingDialog loadingDialog;
    /**
     * Countdown timer, newly created on each successful SMS send. It is cancelled by the handler
     * at zero, by the dialog's dismiss listener and in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created on the UI thread in initEvent, so messages posted from the timer thread are handled
     * where the button may be changed.
     */
    private Handler handler;
    /**
     * Countdown start in seconds. With the task's post-decrement the button shows 60 down to 0,
     * which is 61 ticks one second apart.
     */
    private int allTime = 60;
    //bdzl sdk验证所用的三个基本注册信息:name,idcard,pwd
    private String token, face_name, face_idNumber, face_passwd;
    //Manifest permission
    private String[] permissionArray =
            {
                    Manifest.permission.CAMERA
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        // Views must be looked up before initEvent runs, because the listeners registered there
        // are attached to these fields.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextIDCard = (EditText) findViewById(R.id.editTextIDCard);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        textViewPhoneVerify = (TextView) findViewById(R.id.textViewPhoneVerify);
        // The single loading dialog used by showLoading, hideLoading and the face token request.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Tapping the toolbar back arrow goes through the overridden finish, so the keyboard is
        // hidden as the page closes.
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FindPwdActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_findpwd_title));
    }

    @Override
    protected void initEvent() {
        // Each message's what field holds the seconds left, which are formatted into the retry
        // label; for example, what = 42 shows 重新发送(42).
        handler = new Handler() {
            String countMsg = "重新发送({0})";

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (buttonSend != null) {
                    buttonSend.setText(MessageFormat.format(countMsg, msg.what));
                    // At zero the countdown timer is cancelled and the button gets back its send
                    // label, its click handling and its original colour.
                    if (msg.what == 0) {
                        timer.cancel();
                        buttonSend.setText(getResources().getString(R.string.insurance_addmod_sms_btn_send));
                        buttonSend.setClickable(true);
                        buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                    }
                }
            }
        };
        // Submit does not reset the password itself: after validation it only looks up the phone,
        // and the reset happens once six code digits are typed in the dialog.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean bCheck = checkNull();
                if (bCheck) {
                    String userName = editTextName.getText().toString().trim();
                    // The text is upper-cased before trimming, the same way checkNull does it, so
                    // a lower-case x in the number is sent as X.
                    String userIdcard = editTextIDCard.getText().toString().toUpperCase().trim();
                    getPhone(userName, userIdcard);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Behaves exactly like the submit button.
        textViewPhoneVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean bCheck = checkNull();
                if (bCheck) {
                    String userName = editTextName.getText().toString().trim();
                    String userIdcard = editTextIDCard.getText().toString().toUpperCase().trim();
                    getPhone(userName, userIdcard);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This local Timer is separate from the countdown field. It runs once, 300 ms after setup,
        // to toggle the soft keyboard with HIDE_NOT_ALWAYS and then cancels itself.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        };
        timer.schedule(task, 300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call the callbacks below and rerun any method
        // annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 授权校验
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        //has permission
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            //返回授权后，直接开始人脸识别功能
            startFaceOnline();
        } else {
            // Request code 10003 matches the annotation. When the camera permission is granted,
            // EasyPermissions calls getPermission again, and this time it goes on to
            // startFaceOnline.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    /**
     * A grant is already handled by the annotated rerun of getPermission, so nothing happens here.
     * A denial below shows no message.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Always returns false for any permission.
        return false;
    }

    /**
     * 查询用户手机
     *
     * @param name
     * @param idNumber
     */
    private void getPhone(String name, String idNumber) {
        // A service client is built from the configured base URL on every call. If it is null the
        // method returns quietly, before any loading dialog has been shown.
        AccountUnify accountUnify =
                new NRestAdapter<AccountUnify>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class)
                        .create();

        if (accountUnify == null) {
            return;
        }

        CzauthMobileByIdNumberBody body = new CzauthMobileByIdNumberBody();
        body.setIdNumber(idNumber);
        body.setName(name);

        showLoading(null);
        accountUnify
                .smsGetPhone(body, new NCallback<CzauthMobileByIdNumberResponse>(FindPwdActivity.this, CzauthMobileByIdNumberResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          CzauthMobileByIdNumberResponse response) {
                        hideLoading();
                        if (response != null) {
                            // A null response hides the loading dialog but opens no SMS dialog.
                            showGridSms(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode,
                                          String message, Throwable error) {
                        // The server message is shown only for error codes -9 to 9 with a
                        // non-empty message. For example, code 3 with text gives a toast, while
                        // code 500 is only logged.
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                            Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        hideLoading();
                        LogUtil.e(FindPwdActivity.class, message);
                    }
                });
    }

    /**
     * 发送短信
     *
     * @param name
     * @param idNumber
     */
    private void sendSMS(String name, String idNumber) {
        // The button is greyed and made non-clickable before the request so it cannot be tapped
        // again while the send is in progress. Each path below that does not start a countdown
        // restores it.
        if (buttonSend != null) {
            buttonSend.setText("短信发送中");
            buttonSend.setClickable(false);
            buttonSend.setTextColor(getResources().getColor(R.color.gray));
        }

        AccountUnify accountUnify =
                new NRestAdapter<AccountUnify>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class)
                        .create();

        if (accountUnify == null) {
            if (buttonSend != null) {
                buttonSend.setText(getResources().getString(R.string.insurance_addmod_sms_btn_send));
                buttonSend.setClickable(true);
                buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
            }
            return;
        }
        CzauthSendByIdNumber czauthSendByIdNumber = new CzauthSendByIdNumber();
        czauthSendByIdNumber.setName(name);
        czauthSendByIdNumber.setIdNumber(idNumber);

        showLoading("正在发送短信");
        accountUnify.smsByIdcard(czauthSendByIdNumber, new NCallback<String>(FindPwdActivity.this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                  String response) {
                hideLoading();

                // Only a case-insensitive OK counts as sent, so "ok" passes. Any other text, or
                // null, restores the button and shows a toast.
                if (!"OK".equalsIgnoreCase(response)) {
                    if (buttonSend != null) {
                        buttonSend.setText(getResources().getString(R.string.insurance_addmod_sms_btn_send));
                        buttonSend.setClickable(true);
                        buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                    }
                    Toast.makeText(FindPwdActivity.this, R.string.activity_login_push_not_available, Toast.LENGTH_LONG).show();
                    return;
                }

                // A fresh Timer is needed for each send because a cancelled java.util.Timer cannot
                // schedule new tasks.
                timer = new Timer();

                timerTask = new TimerTask() {
                    int count = allTime;

                    @Override
                    public void run() {
                        Message msg = new Message();
                        // Trace: the first run sends 60 and leaves count at 59; the run that sends
                        // 0 leaves count at -1, so the task cancels itself. The handler also
                        // cancels the timer when it gets 0.
                        msg.what = count--;
                        handler.sendMessage(msg);
                        if (count < 0) {
                            cancel();
                        }
                    }
                };
                // The first tick fires immediately and then one tick follows every 1000 ms.
                timer.schedule(timerTask, 0, 1000);

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode,
                                  String message, Throwable error) {
                if (buttonSend != null) {
                    buttonSend.setText(getResources().getString(R.string.insurance_addmod_sms_btn_send));
                    buttonSend.setClickable(true);
                    buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                }
                hideLoading();
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(FindPwdActivity.class, message);

            }
        });
    }

    /**
     * 短信验证弹窗
     */
    private void showGridSms(CzauthMobileByIdNumberResponse response) {
        // Window size is set only when the dialog is first created: 80 % of the screen width, so a
        // 1080-pixel-wide screen gives 864 pixels, with wrapped height and centred.
        if (dialogPhoneSms == null) {
            dialogPhoneSms = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPhoneSms.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = getResources().getDisplayMetrics();

            Window insustrialDialogWindow = dialogPhoneSms.getWindow();

            WindowManager.LayoutParams lp = insustrialDialogWindow.getAttributes();
            int windowDM_width = dm.widthPixels;
            lp.width = (int) (windowDM_width * 0.8); // 宽度

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

            lp.alpha = 1f; // 透明度
            lp.gravity = Gravity.CENTER;

            // 将属性设置给窗体
            insustrialDialogWindow.setAttributes(lp);
        }
        // Setting the content view on every call gives fresh views, so the listeners below always
        // hold the latest response.
        dialogPhoneSms.setContentView(R.layout.view_dialog_insu_gridsms);

        TextView textViewPhone = (TextView) dialogPhoneSms.findViewById(R.id.textViewPhone);
        textViewPhone.setText(getString(R.string.insurance_phone_hint) + response.getMobilenumber());

        buttonSend = (Button) dialogPhoneSms.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The code is sent using the name and ID number from the server response, not from
                // the form fields.
                sendSMS(response.getName(), response.getIdNumber());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final GridPasswordView gridSmsView = (GridPasswordView) dialogPhoneSms.findViewById(R.id.gridSmsView);
        gridSmsView.setPasswordVisibility(true);
        gridSmsView.setPasswordType(PasswordType.NUMBER);
        gridSmsView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
                // Exactly six digits triggers the reset. The new password is read from the form at
                // that moment.
                if (psw.length() == 6) {
                    hideInputMethod();

                    // Dismissing before submitting makes the dismiss listener clear the grid and
                    // stop any running countdown.
                    dialogPhoneSms.dismiss();

                    String newpwd = editTextPwd.getText().toString().trim();
                    submitFindPwd(response.getName(), response.getIdNumber(), psw, newpwd);
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
        ImageView imageViewClose = (ImageView) dialogPhoneSms.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideInputMethod();
                dialogPhoneSms.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This runs on every dismiss, whether from the close icon or a complete code. It hides the
        // keyboard again after 200 ms so the keyboard does not stay open behind the dialog.
        dialogPhoneSms.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gridSmsView.clearPassword();
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);

            }
        });
        dialogPhoneSms.show();
    }

    /**
     * 提交找回密码
     *
     * @param smscode
     * @param newpwd
     */
    private void submitFindPwd(String name, String idCard, String smscode, String newpwd) {

        AccountUnify accountUnify =
                new NRestAdapter<AccountUnify>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class)
                        .create();

        if (accountUnify == null) {
            return;
        }
        PasswordData pwd = new PasswordData();
        // The new password is RSA-encrypted by PasswordUtil before sending. The name goes in the
        // body, while the ID number and SMS code are passed as separate arguments.
        pwd.setNewPassword(PasswordUtil.encryptByRSA(newpwd));
        pwd.setName(name);
        showLoading("正在操作");
        accountUnify.findPwd(idCard, smscode, pwd, new NCallback<String>(FindPwdActivity.this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                  String response) {
                hideLoading();

                // Only a case-insensitive OK opens the success dialog. Any other text gets the
                // generic failure toast.
                if ("OK".equalsIgnoreCase(response)) {
                    FindPwdActivity.this.showSuccessDialog();
                } else {
                    Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.activity_findpwd_fail), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode,
                                  String message, Throwable error) {
                hideLoading();
                // Uses the same -9 to 9 rule as the other calls, but does not log the failure.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 开始人脸识别认证
     */
    private void startFaceOnline() {
        // Starts the online face chain using the stored face_name, face_idNumber and face_passwd
        // values.
        getFaceDetectToken(face_name, face_idNumber, face_passwd);
    }

    /**
     * 获取token
     */
    private void getFaceDetectToken(final String name, final String idNumber, final String pwd) {
        InsuranceNetOperate settleApi = new NRestAdapter<InsuranceNetOperate>(FindPwdActivity.this, HttpHelper.loadBaseHttpUrl(FindPwdActivity.this), InsuranceNetOperate.class).create();

        if (settleApi == null) {
            return;
        }

        // Uses the same guard as showLoading, so a dialog that is already open keeps its current
        // message.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        PhotoCompareRequest request = new PhotoCompareRequest();
        request.setApiType("live"); //固定字典值
        request.setIdType("1");//固定字典值
        request.setIdNumber(idNumber);
        request.setName(name);
        request.setBusinessType("GGFW_RLSB_003");//固定字典值
        request.setClientType("GGFW_JRXT_002");//固定字典值

        settleApi.getFaceTokenLogout(request,
                new NCallback<PhotoCompareResponse>(FindPwdActivity.this, PhotoCompareResponse.class) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          PhotoCompareResponse response) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (response != null) {
                            // The token is kept in a field. The SDK call below also reads it
                            // straight from the response.
                            token = response.getToken();
                            // A null response hides the loading dialog without starting the face
                            // check.
                            srartFaceSDK(response, name, idNumber, pwd);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode,
                                          String message, Throwable error) {
                        // A generic token-error toast is always shown here, whatever the error
                        // code, unlike the -9 to 9 rule used elsewhere.
                        Toast.makeText(FindPwdActivity.this, getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                        LogUtil.e("FindPwdActivity", message);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });


    }

    /**
     * 开启人脸识别SDK
     */
    private void srartFaceSDK(PhotoCompareResponse response, final String name, final String idNumber, final String pwd) {
        // Runs the face compare asynchronously. A pass sends the reset together with the reqId
        // from the token response, which ties the face result to the reset request.
        CommBDFaceManager.async(this, new CommBDFaceAgent() {
            @Override
            public void onAsyncSuccess(CompareResultBean compareResultBean) {
                if (compareResultBean.isPass()) {

                    submitPwdByFace(response.getReqId(), name, idNumber, pwd);

                } else {
                    Toast.makeText(FindPwdActivity.this, "人脸比对不通过", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(FindPwdActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(FindPwdActivity.this, "取消人脸比对", Toast.LENGTH_LONG).show();
            }

            // No action is taken for sync success or token-error callbacks.
            @Override
            public void onSyncSuccess(HashMap<String, String> msgMap) {

            }

            @Override
            public void onTokenError() {

            }
        }, response.getToken(), "FACE_LICENSE_ID_PLACEHOLDER", "idl-license.face-android");

    }

    /**
     * 启动GOpay的离线人脸识别功能
     */
    private void srartOfflineFaceSDK() {
        // Offline variant built on the stored face fields. Only success does anything: it submits
        // the reset with the reqId from the SDK result, while failure and cancel are silent.
        GopayBDFaceManager.run(this, face_name, face_idNumber, new GopayBDFaceAgent() {

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onAsyncSuccess(BdbPhotoCompareResponse res) {
                submitPwdByFace(res.getReqId(), face_name, face_idNumber, face_passwd);
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * 人证找回密码
     *
     * @param name
     * @param idCard
     * @param pwd
     */
    private void submitPwdByFace(String reqId, String name, String idCard, String pwd) {
        // A client is built on every call, and a null client ends the method before any loading
        // dialog is shown.
        AccountUnify accountUnify =
                new NRestAdapter<AccountUnify>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class)
                        .create();

        if (accountUnify == null) {
            return;
        }
        CzauthPasswordRestByFaceRequest request = new CzauthPasswordRestByFaceRequest();
        request.setName(name);
        request.setIdNumber(idCard);
        // The password is RSA-encrypted in the same way as in submitFindPwd. The request id links
        // this reset to the face comparison that passed.
        request.setNewPassword(PasswordUtil.encryptByRSA(pwd));
        request.setRequestId(reqId);
        showLoading("正在操作");
        accountUnify.findPwdByFace(request, new NCallback<String>(FindPwdActivity.this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                  String response) {
                hideLoading();

                // Same rule as the SMS path: only a case-insensitive OK counts as success.
                if ("OK".equalsIgnoreCase(response)) {
                    FindPwdActivity.this.showSuccessDialog();
                } else {
                    Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.activity_findpwd_fail), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode,
                                  String message, Throwable error) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                }
                hideLoading();
            }
        });
    }

    private void showSuccessDialog() {
        // cancelable(false) means the back key and outside taps cannot close the dialog, so the
        // positive button is the only way out.
        new MaterialDialog.Builder(this)
                .title(R.string.activity_findpwd_success_title)
                .content(R.string.activity_findpwd_success)
                .positiveText(R.string.activity_findpwd_jump)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Login is started before this page finishes, and finish hides the
                        // keyboard as it closes.
                        LoginManager.startUnionLogin(FindPwdActivity.this);
                        finish();
                    }
                }).cancelable(false).show();
    }

    /**
     * 数据校验
     **/
    private boolean checkNull() {
        // Checks run in a fixed order and stop at the first failure with one toast. For example, a
        // filled password with an empty confirm field reports only the missing confirmation, and
        // the match is never checked.
        String name = editTextName.getText().toString().trim();
        if (StrUtil.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.activity_register_name_hint), Toast.LENGTH_LONG).show();
            return false;
        }
        String idCard = editTextIDCard.getText().toString().toUpperCase().trim();
        if (StrUtil.isEmpty(idCard)) {
            Toast.makeText(this, getString(R.string.activity_register_idcard_hint0), Toast.LENGTH_LONG).show();
            return false;
        }
        // The format check runs only after the number has been found non-empty.
        if (!IdcardUtils.validateCard(idCard)) {
            Toast.makeText(this, getString(R.string.insurance_data_err_idcard), Toast.LENGTH_LONG).show();
            return false;
        }

        String psw = editTextPwd.getText().toString().trim();
        String repsw = editTextPwdConfirm.getText().toString().trim();
        if (!StrUtil.isNotEmpty(psw)) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!StrUtil.isNotEmpty(repsw)) {
            Toast.makeText(this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        // Both values are trimmed before they are compared, so "abc " and "abc" count as equal.
        if (!psw.equals(repsw)) {
            Toast.makeText(this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }

        // The strength rule is applied only after both entries match.
        if (!PasswordUtil.isPasswordSafe(psw)) {
            Toast.makeText(this, getString(R.string.error_account_rule_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 显示加载中
     */
    public void showLoading(String msg) {
        // While the dialog is showing, later calls do nothing, so the first message stays visible.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(msg);
        }
    }

    /**
     * 取消显示加载中
     */
    public void hideLoading() {
        // Can be called when nothing is showing; it then does nothing.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Every close path, including toolbar back and the success dialog, comes through this
     * override.
     */
    @Override
    public void finish() {
        //关闭页面时隐藏键盘
        super.hideInputMethod();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Both the timer and its task are cancelled and cleared, so no more ticks reach the
        // handler after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Simply passes key handling to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Performance-tracing calls bracket each lifecycle step. They do not change the activity's
        // behaviour.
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
