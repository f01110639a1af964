/*
 * Drives the sign-up screen: it collects a name, ID number, phone number, SMS code and password,
 * checks them in a fixed order, and posts the account through the AccountUnify REST interface.
 * Asking for a code opens a confirmation dialog. getVerify then sends the request, and an OK reply
 * starts a Timer whose task posts one message a second to handler. handler counts the button label
 * down and re-enables the button at zero. An optional recommendation code is kept in recommendCode
 * by a reusable dialog and attached only when non-empty. After a successful registration the
 * screen starts a login through LoginModel and closes, and onDestroy cancels any countdown.
 */
package com.neusoft.gopaycz.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.aboutus.AgreementsActivity;
import com.neusoft.gopaycz.aboutus.PoliciesActivity;
import com.neusoft.gopaycz.account.data.CzauthSendByMobile;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.ui.PromptDialog;
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.BaseUser;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/****
 * 注册页面
 */
public class RegisterActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private EditText editTextName;
    private EditText editTextIDCard;
    private TextView textViewSitype;
    private EditText editTextPhoneNo;
    private EditText editTextPhoneSMS;
    private Button buttonGetCode;
    private TextView textViewRecommend;
    private EditText editTextRecommend;
    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private CheckBox checkBoxRead;
    private TextView textViewPolicies;
    private TextView textViewAgreements;
    private Button buttonRegister;

    /**
     * Start of the countdown in seconds. Each new task copies it, so the button shows 60 down to
     * 0: 61 messages over 60 seconds at the 1000 ms period.
     */
    private int allTime = 60;
    /**
     * Replaced on each successful code request in getVerify. handler cancels it at zero and
     * onDestroy cancels it too, which is why it is a field rather than a local.
     */
    private Timer timer;
    /**
     * The task of the latest countdown, kept so that onDestroy can cancel it.
     */
    private TimerTask timerTask;
    //更新文本
    private Handler handler;

    /**
     * Last entity accepted by onActivityResult. It is null until one arrives and is the value
     * compared against when the next result comes in.
     */
    private SITypeEntity siTypeEntity = null;

    /**
     * Built lazily by the first showRecommendDialog call and reused afterwards. Its content view
     * and listeners are set again on every showing.
     */
    private Dialog dialogRecommend;

    /**
     * An empty string means no code. The register click attaches the code only when it is
     * non-empty, and refreshRecommend picks its label by the same test.
     */
    private String recommendCode = "";

    /**
     * Created in initView. showLoading and hideLoading check isShow, so repeated calls neither
     * stack nor hide twice.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that layout inflation and setup fall inside the
        // trace, which activityCreateEndIns closes at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // initView must run before initEvent, because initEvent attaches listeners to the view
        // fields looked up here. In the other order those fields would still be null.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar back action simply finishes the screen, which goes through the overridden
        // finish and hides the keyboard.
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_register_title));
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextIDCard = (EditText) findViewById(R.id.editTextIDCard);
        textViewSitype = (TextView) findViewById(R.id.textViewSitype);
        editTextPhoneNo = (EditText) findViewById(R.id.editTextPhoneNo);
        editTextPhoneSMS = (EditText) findViewById(R.id.editTextPhoneSMS);
        buttonGetCode = (Button) findViewById(R.id.buttonGetCode);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        checkBoxRead = (CheckBox) findViewById(R.id.checkBoxRead);
        textViewPolicies = (TextView) findViewById(R.id.textViewPolicies);
        textViewAgreements = (TextView) findViewById(R.id.textViewAgreements);
        textViewRecommend = (TextView) findViewById(R.id.textViewRecommend);
        // Built here so the dialog already exists before any click can call showLoading.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initEvent() {
        // The handler is created in initEvent, which runs from onCreate on the main thread.
        // Messages posted from the Timer thread are therefore handled on the UI thread, where the
        // button may be changed.
        handler = new Handler() {
            String countMsg = "重新发送({0})";

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The label is set from msg.what first. For example, what 45 shows the text with
                // 45 filled in. When what is 0 the label is replaced right after.
                buttonGetCode.setText(MessageFormat.format(countMsg, msg.what));
                if (msg.what == 0) {
                    // Stops the timer at zero. The task also cancels itself once its own counter
                    // drops below 0.
                    timer.cancel();
                    buttonGetCode.setText("获取验证码");
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                }
            }
        };

        buttonGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //验证手机号码
                String idcard = editTextIDCard.getText().toString().toUpperCase().trim();
                String phoneNo = editTextPhoneNo.getText().toString().trim();
                // The && short-circuits and the phone is checked first. A bad phone number shows
                // only the phone toast, and the ID number is not validated at all.
                if (checkPhone(phoneNo) && checkIdNumber(idcard)) {
                    sendSMSCode(phoneNo,idcard);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Checks run in order: name, ID empty, ID valid, phone, code, passwords,
                // agreement. Each failing check shows one toast (checkPhone shows its own) and
                // returns after onClickEventExit, so every exit path pairs with the enter call.
                final String username = editTextName.getText().toString().trim();
                if (StrUtil.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.activity_register_name_hint), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                final String idcard = editTextIDCard.getText().toString().toUpperCase().trim();
                if (StrUtil.isEmpty(idcard)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.activity_register_idcard_hint0), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!IdcardUtils.validateCard(idcard)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.insurance_data_err_idcard), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                final String phoneNo = editTextPhoneNo.getText().toString().trim();
                if (!checkPhone(phoneNo)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                String securityCode = editTextPhoneSMS.getText().toString().trim();
                if (!StrUtil.isNotEmpty(securityCode)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_verify), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Once non-empty, the code must also pass StrUtil.isExtraLenghNum with length 6
                // before the passwords are looked at.
                if (!StrUtil.isExtraLenghNum(securityCode, 6)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_error_verify), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String pwd = editTextPwd.getText().toString().trim();
                String pwdRepeat = editTextPwdConfirm.getText().toString().trim();
                if (!StrUtil.isNotEmpty(pwd)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!StrUtil.isNotEmpty(pwdRepeat)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Both fields were trimmed, so spaces at either end do not count as a mismatch.
                // The strength rule below is applied only after the two match.
                if (!pwd.equals(pwdRepeat)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                boolean checkPwd = PasswordUtil.isPasswordSafe(pwd);
                if (!checkPwd) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_rule_pwd), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The null check means a layout without this checkbox skips the agreement rule and
                // goes on to register.
                if (checkBoxRead != null && !checkBoxRead.isChecked()) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_agreement), Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                final BaseUser account = new BaseUser();
                account.setUsername(username);
                account.setIdNumber(idcard);
                account.setPhone(phoneNo);
                // The type flag and code are fixed values here; siTypeEntity is not read when
                // building the account.
                account.setSitype(false);
                account.setSiTypeCode("999999999");
                // Only the RSA-encrypted form of the password is put on the account and sent. The
                // plain text stays in the local pwd.
                account.setPassword(PasswordUtil.encryptByRSA(pwd));

                if (StrUtil.isNotEmpty(recommendCode)) {
                    account.setRecommendCode(recommendCode);
                }

                String url = HttpHelper.loadBaseHttpUrl(RegisterActivity.this);
                AccountUnify accountUnify = new NRestAdapter<AccountUnify>(RegisterActivity.this,
                        url, AccountUnify.class).create();
                // If the adapter cannot create the interface, the click ends with no message and
                // no loading dialog.
                if (accountUnify == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The loading dialog is shown only after every check and the adapter creation
                // pass, so early returns never leave it open. Both callbacks hide it again.
                showLoading("正在注册");
                // The SMS code goes as its own argument next to the account object, not as a field
                // of BaseUser.
                accountUnify.regist(securityCode, account, new NCallback<String>(RegisterActivity.this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        hideLoading();
                        // Any body other than OK, compared case-insensitively, is treated as
                        // failure even though the call reached onSuccess.
                        if ("OK".equalsIgnoreCase(result)) {
                           // Logs in with the ID number and the password value held on account,
                           // which is the encrypted form set above. The screen then shows the
                           // success toast and closes.
                           LoginModel.Instance(getApplicationContext()).doLoginBackend(account.getIdNumber(),account.getPassword());
                            Toast.makeText(RegisterActivity.this, R.string.activity_register_success, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this,
                                    getResources().getString(R.string.activity_register_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int retCode, String desc, Throwable error) {
                        hideLoading();
                        // The server's description is both logged and shown in a prompt dialog.
                        // That dialog's callback is empty, so closing it leaves the form as it was
                        // for another try.
                        LogUtil.e(RegisterActivity.class, desc);
                        PromptDialog err = new PromptDialog(RegisterActivity.this) {
                            @Override
                            protected void dialogCallback() {

                            }
                        };
                        err.showPromptDialog(getString(R.string.action_error), desc, 4L);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //隐私政策
        textViewPolicies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the policies page on top; this screen stays in place underneath.
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, PoliciesActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //用户协议
        textViewAgreements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the agreements page the same way.
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, AgreementsActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //推荐码
        textViewRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The code is entered in a separate dialog, not in the form; textViewRecommend
                // only shows the result.
                showRecommendDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initData() {
    }


    /**
     * 弹出提示对话框
     */
    private void showAlertDialog() {
        // The dialog cannot be cancelled, so only its button closes it. That button focuses the
        // name field and, 300 ms later on a Timer thread, toggles the soft keyboard. The local
        // timer cancels itself after its one run.
        new MaterialDialog.Builder(RegisterActivity.this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_register_alert)
                .positiveText(R.string.alert_iknow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        editTextName.setFocusable(true);
                        editTextName.setFocusableInTouchMode(true);
                        editTextName.requestFocus();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                timer.cancel();
                            }
                        }, 300);
                    }
                })
                .cancelable(false)
                .show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key, including back, straight to the superclass without changes.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2 with RESULT_OK are read. The received entity replaces
        // siTypeEntity and the label only when none is set yet or its code differs, so choosing
        // the same type again changes nothing.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                SITypeEntity temp = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
                if (temp != null) {
                    if (siTypeEntity == null || !temp.getCode().equals(siTypeEntity.getCode())) {
                        siTypeEntity = temp;
                        textViewSitype.setText(temp.getName());
                    }
                }
            }
        }
    }

    /**
     * 弹出注册成功提示框
     */
    private void showSuccessDialog() {
        // The dialog cannot be cancelled. Its confirm button broadcasts the
        // MAINACTIVITY_LOGIN_ACTION intent, then finishes this screen and dismisses the dialog.
        new MaterialDialog.Builder(RegisterActivity.this)
                .title(R.string.activity_register_success_title)
                .content(R.string.activity_register_success)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("MAINACTIVITY_LOGIN_ACTION");
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(sendIntent);
                        finish();
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 判断手机号码
     *
     * @param phoneNoTemp
     * @return
     */
    protected boolean checkPhone(String phoneNoTemp) {
        // Both tests are computed up front, and the empty test wins. An empty number shows the
        // missing-phone toast, a wrong length shows the format toast, and true comes back only
        // when both pass.
        boolean checkPhoneEmpty = StrUtil.isNotEmpty(phoneNoTemp);
        boolean checkLenght = StrUtil.isMobileNoLength(phoneNoTemp);
        boolean check = false;
        if (!checkPhoneEmpty) {
            Toast.makeText(this, getString(R.string.error_account_no_phone), Toast.LENGTH_LONG).show();
            return false;
        } else if (!checkLenght) {
            Toast.makeText(this, getString(R.string.error_account_error_phone), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if ((checkPhoneEmpty && checkLenght)) {
                check = true;
            }
            return check;
        }
    }

    /**
     * 验证证件号码
     *
     * @param idcardTemp
     * @return
     */
    protected boolean checkIdNumber(String idcardTemp) {
        // Same pattern as checkPhone. An empty value gets the missing-ID toast, and a value
        // rejected by IdcardUtils.validateCard gets the invalid-ID toast.
        boolean checkIDCardEmpty = StrUtil.isNotEmpty(idcardTemp);
        boolean checkIDCard = IdcardUtils.validateCard(idcardTemp);
        boolean check = false;
        if (!checkIDCardEmpty) {
            Toast.makeText(this, getString(R.string.activity_register_idcard_hint0), Toast.LENGTH_LONG).show();
            return false;
        } else if (!checkIDCard) {
            Toast.makeText(this, getString(R.string.insurance_data_err_idcard), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if ((checkIDCardEmpty && checkIDCard)) {
                check = true;
            }
            return check;
        }
    }

    /**
     * 在对话框中发送短信
     */
    private void sendSMSCode(String phoneNo,final String idcard) {
        // A final copy of the number is captured by the confirm callback, and the dialog text
        // shows the number the code will go to.
        final String phone = phoneNo;
        // The dialog cannot be cancelled, so back presses and outside taps do nothing. Only the
        // confirm button sends the request; cancel just closes the dialog.
        new MaterialDialog.Builder(RegisterActivity.this)
                .title(R.string.activity_register_getcode)
                .content(getResources().getString(R.string.activity_register_sendto) + phoneNo)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getVerify(phone,idcard);
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }
    /**
     * 根据手机号码发送验证码
     *
     * @param phone
     * @param idcard
     */
    private void getVerify(String phone,String idcard) {
        //验证码发送中
        buttonGetCode.setClickable(false);
        // The button stays unclickable until one of three events: the request cannot be sent or
        // fails, the server answers anything but OK, or the countdown reaches zero.
        buttonGetCode.setTextColor(getResources().getColor(R.color.main_text_color_disabled));
        // The base URL is loaded on each request, the same way the register click does it.
        String url = HttpHelper.loadBaseHttpUrl(this);
        AccountUnify accountUnify = new NRestAdapter<>(this, url, AccountUnify.class).create();
        // If no interface can be made, the button is restored at once, because no callback will
        // ever come to restore it.
        if (accountUnify == null) {
            buttonGetCode.setClickable(true);
            buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
            return;
        }

        // The request body carries the ID number and the mobile number together.
        CzauthSendByMobile authSendByMobile = new CzauthSendByMobile();
        authSendByMobile.setIdNumber(idcard);
        authSendByMobile.setMobilenumber(phone);
        showLoading("正在发送短信");
        accountUnify.smsByPhone(authSendByMobile, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                hideLoading();
                // An OK reply starts a new Timer and task, overwriting the fields. The button
                // stays disabled until handler sees 0.
                if ("OK".equalsIgnoreCase(result)) {
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        // Per-task counter. The first run sends 60 and leaves 59. The run at 60
                        // seconds sends 0 and leaves -1, which cancels the task.
                        int time = allTime;

                        @Override
                        public void run() {
                            //更新UI
                            Message message = new Message();
                            // The post-decrement sends the current value and then lowers it, so 0
                            // is sent before the task stops.
                            message.what = time--;
                            handler.sendMessage(message);
                            if (time < 0) {
                                this.cancel();
                            }
                        }
                    };
                    // With a delay of 0 the label changes at once, then again every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);

                } else {
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                    // A non-OK body restores the button so the user can ask again at once, and
                    // shows a fixed message instead of the body.
                    Toast.makeText(RegisterActivity.this, R.string.activity_login_push_not_available, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int retCode, String desc, Throwable error) {
                // The button is restored before anything else, so any failure allows a new
                // request.
                buttonGetCode.setClickable(true);
                buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                hideLoading();
                // desc is shown to the user only when retCode is strictly between -10 and 10 and
                // desc is non-empty. For example, retCode 3 gives a toast, while 500 or -10 are
                // only logged.
                if(-10<retCode && retCode<10 && StrUtil.isNotEmpty(desc)){
                    Toast.makeText(RegisterActivity.this, desc, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(RegisterActivity.class, desc);
            }
        });
    }

    private void showRecommendDialog() {
        // Size, transparency and centring are set once, when the dialog is first built; later
        // calls skip this block.
        if (dialogRecommend == null) {
            dialogRecommend = new Dialog(RegisterActivity.this, R.style.no_title_dialog_bg);
            dialogRecommend.setCanceledOnTouchOutside(false);
            Window window = dialogRecommend.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // Setting the content view each time gives fresh views. The EditText and buttons below
        // must be looked up and wired again on every showing.
        dialogRecommend.setContentView(R.layout.view_dialog_recommend_code);
        editTextRecommend = (EditText) dialogRecommend.findViewById(R.id.editTextRecommend);
        // Prefills a code saved earlier and puts the cursor at its end. For example, "AB12" gives
        // selection 4.
        if(StrUtil.isNotEmpty(recommendCode)){
            editTextRecommend.setText(recommendCode);
            editTextRecommend.setSelection(recommendCode.length());
        }
        // The keyboard's action key does the same as OK: it saves the trimmed text, even an empty
        // one that clears the code, then closes and refreshes.
        editTextRecommend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //弹出键盘中按下软键盘回车键的处理
                recommendCode = editTextRecommend.getText().toString().trim();
                dialogRecommend.dismiss();
                hideInputMethod();
                refreshRecommend();
                return true;
            }
        });
        // Cancel closes the dialog without touching recommendCode, so the earlier code is kept.
        Button buttonCancel = (Button) dialogRecommend.findViewById(R.id.buttonPwdCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialogRecommend.dismiss();
                hideInputMethod();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        Button buttonOK = (Button) dialogRecommend.findViewById(R.id.buttonPwdOkay);
        // OK stores the trimmed text as the code. An empty entry resets it to no code.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                recommendCode = editTextRecommend.getText().toString().trim();
                dialogRecommend.dismiss();
                hideInputMethod();
                refreshRecommend();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The EditText gets focus 200 ms after the dialog appears rather than during show.
        dialogRecommend.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editTextRecommend.requestFocus();
                        editTextRecommend.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        });
        // Every way of closing the dialog runs this, so the keyboard is hidden and the label
        // refreshed 200 ms later even after cancel.
        dialogRecommend.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                        refreshRecommend();
                    }
                }, 200);
            }
        });

        // Asks for the keyboard to be shown together with the dialog window.
        dialogRecommend.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogRecommend.show();
    }

    /**
     * 刷新推荐码
     */
    private void refreshRecommend() {
        // Shows the prefix label followed by the code when one is set, and the plain label
        // otherwise.
        if (textViewRecommend != null) {
            if (StrUtil.isNotEmpty(recommendCode)) {
                textViewRecommend.setText(getString(R.string.activity_register_recommend_code) + recommendCode);
            } else {
                textViewRecommend.setText(getString(R.string.activity_register_recommend));
            }
        }
    }

    /**
     * Does nothing while the dialog is already showing, so nested calls keep the first content
     * text.
     */
    public void showLoading(String content) {
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(content);
        }
    }

    /**
     * Does nothing if the dialog is not showing, so the callbacks can call it without checking
     * first.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every closing path, including the toolbar back action
        // and a successful registration.
        super.hideInputMethod();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so the timer thread stops sending messages for this destroyed
        // screen. Both fields are cleared afterwards.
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
    public void onRestart() {
        // Each lifecycle override wraps the superclass call in the tracing agent's begin and end
        // calls, so the timing includes the superclass work.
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
        // Reports the start to the application state monitor before the superclass runs; onStop
        // reports the stop the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is recorded before super.onStop, with no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
