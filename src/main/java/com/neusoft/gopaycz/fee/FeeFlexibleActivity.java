/*
 * Collects who pays a flexible-employment social insurance fee, asks the server for a payment URL
 * and opens it in FeeWebViewActivity. At start the default member is loaded through
 * DefaultInsuranceAgent, and putSiInfoData copies the chosen member into the title and into
 * feeAuthData, the shared request body. On submit, either the typed name, ID and phone or the
 * selected member's details fill feeAuthData. Manual entries and unverified members then go
 * through a six-digit card password dialog before getAuthUrl; verified members call getAuthUrl
 * directly. Member pick, add and verification results arrive in onActivityResult, or below API 21
 * in onAgentEvent, which repeats the same logic.
 */
package com.neusoft.gopaycz.fee;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaycz.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.fee.data.FeeAuthData;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.siquery.data.FetchSiResult;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

/**
 * 灵活就业缴费
 */
public class FeeFlexibleActivity extends SiActivity {

    /**
     * Request code for picking a member in InsuranceManagementActivity; from API 21 it goes to
     * startActivityForResult, below that it travels as the "REQUEST_CODE" extra and is matched in
     * onAgentEvent.
     */
    public static final int    REQUEST_CODE_INSURANCE_SELECT = 1;
    /**
     * Request code for InsuranceBaseInfoActivity, opened when the agent finds no member; a
     * RESULT_CANCELED reply to it closes this screen.
     */
    public static final int    REQUEST_CODE_INSURANCE_ADD    = 2;

    private LinearLayout       layoutMain;

    private RelativeLayout     layoutTitle;
    private TextView           textViewTitle;

    private LinearLayout       layoutForOther;
    private CheckBox           checkBoxForOther;

    private EditText           editTextName;
    private EditText           editTextID;
    private EditText           editTextPhone;

    private ImageView          imageViewArrow;
    private Button             buttonSubmit;

    /**
     * Built once on the first call to showNeedAuthAlert and reused afterwards.
     */
    private PopupWindow        popupWindowNeedAuth;
    private RelativeLayout     popView;
    /**
     * Window attributes captured in showNeedAuthAlert when the popup shows (alpha 0.3); the
     * popup's dismiss listener sets alpha back to 1 through this same object.
     */
    private WindowManager.LayoutParams lp;

    /**
     * 加载数据对话框
     */
    private DrugLoadingDialog  loadingDialog;

    /**
     * MgwId of the selected member, sent to the member picker and to getSiInfo; null when no
     * member is known.
     */
    private String             currentAid;
    /**
     * Selected member; while null, a submit without the checkbox stops with a "select member"
     * toast.
     */
    private PersonInfoEntity   personInfo;
    /**
     * Request body reused across submits: name, ID, phone and card id are overwritten on each
     * submit, while sitype keeps the last value that was set.
     */
    private FeeAuthData        feeAuthData;

    /**
     * Password dialog created lazily by showRegGridPwd and reused for later submits.
     */
    private Dialog             dialogPassword;

    private DefaultInsuranceAgent defaultInsuranceAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_fee_flexible);

        // Below API 21 the member picker is started without a result, so the activity joins the
        // bus to receive AgentEvent in onAgentEvent; onDestroy unregisters under the same check.
        if (Build.VERSION.SDK_INT < 21)
            BusProvider.getInstance().register(this);

        // initView must run first: initData and initEvent use the views, the loading dialog and
        // feeAuthData that it creates.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);

        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);

        layoutForOther = (LinearLayout) findViewById(R.id.layoutForOther);
        checkBoxForOther = (CheckBox) findViewById(R.id.checkBoxForOther);

        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextID = (EditText) findViewById(R.id.editTextID);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);

        imageViewArrow = (ImageView) findViewById(R.id.imageViewArrow);

        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes the content of the auth popup, not part of
        // this layout.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);

        // Created before initData so any agent callback that calls putSiInfoData has an object to
        // write sitype into.
        feeAuthData = new FeeAuthData();
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_si_fee_flexible));

        // Callbacks for the default-member lookup started below; both paths hide the loading
        // dialog shown before the request.
        defaultInsuranceAgent = new DefaultInsuranceAgent(FeeFlexibleActivity.this) {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity personInfoEntity) {

                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();

                if (personInfoEntity != null) {
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();

                    // An unverified member gets the verification prompt, posted 200 ms later on
                    // the main thread through a Handler.
                    if (!personInfoEntity.isAuth()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(
                                                getString(R.string.insurance_addmod_auth_req),
                                                personInfoEntity.getName()),
                                        personInfoEntity);
                            }
                        }, 200);
                    }
                } else {
                    // No member exists, so the add screen opens; its reply is handled under
                    // REQUEST_CODE_INSURANCE_ADD, where a cancel closes this activity.
                    currentAid = null;

                    Intent intent = new Intent();
                    intent.putExtra("OperaterType",
                            InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(FeeFlexibleActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int status, List<Header> headers, int code, String message, Throwable error) {

                // Only the loading dialog is dismissed; personInfo stays as it was, so a submit
                // without the checkbox may still stop at the "select member" toast.
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
            }
        };

        // With a known aid the member is fetched by id; otherwise the default member is requested
        // through the agent after a 500 ms delay, with loading shown first.
        if (StrUtil.isNotEmpty(currentAid)) {
            getSiResult();

        } else {
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultInsuranceAgent.getData();
                }
            }, 500);
        }
    }

    @Override
    protected void initEvent() {
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member selection is ignored while the manual-entry checkbox is checked; the gray
                // icon and hidden arrow set below show this.
                if (!checkBoxForOther.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(FeeFlexibleActivity.this, InsuranceManagementActivity.class);
                    intent.putExtra("CurrentAid", currentAid);

                    if (Build.VERSION.SDK_INT < 21) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
            }
        });

        checkBoxForOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: the manual form slides in and the title is grayed out. Unchecked
                // reverses both, so the member title becomes the payer source again.
                if (isChecked) {
                    Animation showAnimation = AnimationUtils.loadAnimation(FeeFlexibleActivity.this, R.anim.anim_show);
                    layoutForOther.startAnimation(showAnimation);
                    layoutForOther.setVisibility(View.VISIBLE);

                    textViewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ico_user_gray), null, null, null);
                    textViewTitle.setTextColor(getResources().getColor(R.color.gray_hint));
                    imageViewArrow.setVisibility(View.INVISIBLE);

                } else {
                    Animation hideAnimation = AnimationUtils.loadAnimation(FeeFlexibleActivity.this, R.anim.anim_hide);
                    layoutForOther.startAnimation(hideAnimation);
                    layoutForOther.setVisibility(View.GONE);

                    textViewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ico_user), null, null, null);
                    textViewTitle.setTextColor(getResources().getColor(R.color.black));
                    imageViewArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual mode only checks that each field is non-empty; the first empty one shows
                // a toast and aborts, with no format checks.
                if (checkBoxForOther.isChecked()) {
                    if (editTextName.getText().length() <= 0) {
                        Toast.makeText(FeeFlexibleActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (editTextID.getText().length() <= 0) {
                        Toast.makeText(FeeFlexibleActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (editTextPhone.getText().length() <= 0) {
                        Toast.makeText(FeeFlexibleActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Card id is cleared because a manually entered payer has no stored member id.
                    feeAuthData.setCardId(null);
                    feeAuthData.setName(editTextName.getText().toString());
                    feeAuthData.setIdcard(editTextID.getText().toString());
                    feeAuthData.setPhone(editTextPhone.getText().toString());

                    // A fallback sitype is used only when none is set; one set earlier by
                    // putSiInfoData stays even in manual mode.
                    if (feeAuthData.getSitype() == null) {
                        feeAuthData.setSitype("320400001");
                    }

                    // Manual entries always go through the card password dialog before the URL
                    // request.
                    showRegGridPwd();

                } else {
                    if (personInfo == null) {
                        Toast.makeText(FeeFlexibleActivity.this, "请选择家庭成员", Toast.LENGTH_LONG).show();
                        return;
                    }

                    feeAuthData.setCardId(personInfo.getMgwId());
                    feeAuthData.setName(personInfo.getName());
                    feeAuthData.setPhone(personInfo.getPhone());
                    feeAuthData.setIdcard(personInfo.getIdCardNo());

                    if (feeAuthData.getSitype() == null) {
                        feeAuthData.setSitype("320400001");
                    }

                    // Verified members skip the password; unverified ones must enter it, and
                    // getAuthUrl is called after six digits are entered.
                    if (personInfo.isAuth()) {
                        getAuthUrl();

                    } else {
                        showRegGridPwd();
                    }
                }
            }
        });
    }

    /**
     * Builds a REST proxy with persisted cookies and posts feeAuthData; if the proxy cannot be
     * created it returns without feedback. On success the response object opens
     * FeeWebViewActivity, and a null response does nothing beyond hiding the loading dialog.
     */
    public void getAuthUrl() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), SiFeeActivity.NetOperate.class);
        SiFeeActivity.NetOperate operater = (SiFeeActivity.NetOperate) restAdapter.setCookie(cookieStore).create();
        if (operater == null) return;

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The callback's feeAuthData parameter shadows the field, so the intent below carries the
        // server's response, not the request.
        operater.getFeeFlexibleUrl(feeAuthData, new NCallback<FeeAuthData>(this, new TypeReference<FeeAuthData>() {
        }) {

            @Override
            public void onSuccess(int status, List<Header> headers, FeeAuthData feeAuthData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (feeAuthData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", getString(R.string.activity_si_fee_flexible));
                    intent.putExtra("DATA", feeAuthData);
                    intent.setClass(FeeFlexibleActivity.this, FeeWebViewActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int code, String message, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                //App通用错误码：-10 ~ 10
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) {
                    // The comparisons are strict, so only codes -9 through 9 with a message are
                    // shown; for example, code 10 or -10 skips the toast and is only logged.
                    Toast.makeText(FeeFlexibleActivity.this, message, Toast.LENGTH_LONG).show();
                }
                // Every failure is logged, whether a toast was shown or not.
                LogUtil.e(InsuranceSelectorActivity.class, message);
            }
        });
    }

    /**
     *  社保活动结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data  相关数据
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Adding a member and verifying one share a branch: both return the entity under
        // "personInfoEntity", while selection uses "PersonInfoEntity". The keys differ only in
        // case and must match what those screens put.
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT: // 成员选择缴费
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the code expects data and the extra to be present; no null
                    // check is made.
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data
                            .getSerializableExtra("PersonInfoEntity");
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD: // 添加参保人
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH: // 实名认证
                if (resultCode == RESULT_OK) {
                    final PersonInfoEntity personInfoEntity = (PersonInfoEntity) data
                            .getSerializableExtra("personInfoEntity");
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();

                    // A member still unverified after adding or verifying is prompted again, and
                    // the OK button reopens verification, whose reply lands in this same case.
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(
                                        getString(R.string.insurance_addmod_auth_req),
                                        personInfoEntity.getName()),
                                personInfoEntity);
                        break;
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    // Any cancel from the add or verification screen closes this activity, not
                    // just the add flow.
                    finish();
                }
                break;
        }
    }

    /**
     * 获取医保信息
     */
    private void getSiResult() {
        // Fetches the member for currentAid; a missing proxy or a failed request shows the
        // empty-list message.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class);
        FetchSiResult fetchSiResult = (FetchSiResult) restAdapter.setCookie(cookieStore).create();
        if (fetchSiResult == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        fetchSiResult.getSiInfo(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {

            @Override
            public void onSuccess(int status, List<Header> headers, PersonInfoEntity personInfoEntity) {
                // A null result leaves the current member and title unchanged and only hides the
                // loading dialog.
                if (personInfoEntity != null) {
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                }

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int code, String message, Throwable error) {
                showToast(getResources().getString(R.string.list_empty));

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Copies the member's sitype into feeAuthData, replacing any earlier value; if that code is
     * null, the submit handler later falls back to the default.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
            feeAuthData.setSitype(personInfo.getSiTypeCode());
        }
    }

    /**
     * Bus counterpart of onActivityResult for API levels below 21; both must be kept in step,
     * since they repeat the same branches and extra keys.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent event) {
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();
        Intent data = event.getData();

        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT: // 成员选择缴费
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data
                            .getSerializableExtra("PersonInfoEntity");
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD: // 添加参保人
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH: // 实名认证
                if (resultCode == RESULT_OK) {
                    final PersonInfoEntity personInfoEntity = (PersonInfoEntity) data
                            .getSerializableExtra("personInfoEntity");
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();

                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(
                                getString(R.string.insurance_addmod_auth_req),
                                personInfoEntity.getName()),
                                personInfoEntity);
                        break;
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * The popup and its listeners are built only on the first call; later calls only refresh the
     * note text and the member stored as the OK button's tag. The OK handler reads the member from
     * that tag, not from this parameter.
     */
    private void showNeedAuthAlert(String note, final PersonInfoEntity personInfo) {
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Width is four fifths of the visible frame's right edge, e.g. 1080 gives 864 pixels.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            popupWindowNeedAuth.setFocusable(true);
            // Consuming ACTION_OUTSIDE, together with setOutsideTouchable(false), keeps outside
            // taps from closing the popup, so only the OK button dismisses it.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.3 dimming applied before showing; lp has always been set by
                    // then, because showing assigns it first.
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });

            TextView textViewNote = (TextView) popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());

            View buttonOkay = popView.findViewById(R.id.buttonOkay);
            buttonOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowNeedAuth.dismiss();

                    //跳转到实名认证
                    Intent intent = new Intent();
                    intent.setClass(FeeFlexibleActivity.this, InsuranceAuthInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // Reads the member tagged in the last showNeedAuthAlert call and hands it to
                    // the verification screen.
                    bundle.putSerializable("personInfoEntity", (PersonInfoEntity) v.getTag());
                    bundle.putBoolean("directSelect", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                }
            });
        }

        ((TextView) popView.findViewById(R.id.textViewNote)).setText(note);
        popView.findViewById(R.id.buttonOkay).setTag(personInfo);

        // A call while the popup is already visible only updates its text and tag without dimming
        // again.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);

            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 计算屏幕宽度
     *
     * @return 屏幕宽度
     */
    private int caculateScreenWidth() {
        // Returns the right edge of the visible display frame, which equals the usable width when
        // the frame starts at x = 0.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return rect.right;
    }

    @Override
    protected void onDestroy() {
        // Same version check as the registration in onCreate, so registration and unregistration
        // always pair up.
        if (Build.VERSION.SDK_INT < 21)
            BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    /**
     * On first use it builds a numeric six-cell password dialog that encrypts the input and calls
     * getAuthUrl. Each call sets the prompt to the current payer's name and shows the keyboard.
     */
    private void showRegGridPwd() {
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);
            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            dialogPassword.setContentView(R.layout.view_dialog_reg_gridpwd);

            ((TextView) dialogPassword.findViewById(R.id.textViewTitle)).setText("社保卡密码");

            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            gridPwdView.setPasswordType(PasswordType.NUMBER);
            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                    // Fires as soon as the sixth digit is typed; onInputFinish is left empty, so
                    // this is the only trigger.
                    if (psw.length() == 6) {
                        // Dismissing first runs the dismiss listener, which clears the grid, so
                        // the next opening starts empty.
                        dialogPassword.dismiss();

                        // Only the RSA-encrypted form of the digits is stored in the request body.
                        feeAuthData.setPassword(PasswordUtil.encryptByRSA(psw));

                        getAuthUrl();
                    }
                }

                @Override
                public void onInputFinish(String psw) {

                }
            });
            ImageView imageViewClose = ((ImageView) dialogPassword.findViewById(R.id.imageViewClose));
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPassword.dismiss();
                }
            });
            dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The keyboard is hidden immediately and again 200 ms later through a posted
                    // Handler task.
                    hideInputMethod();
                    gridPwdView.clearPassword();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideInputMethod();
                        }
                    }, 200);
                }
            });
        }

        ((TextView) dialogPassword.findViewById(R.id.textViewContent)).setText(
                MessageFormat.format("请输入{0}的社保卡密码", feeAuthData.getName()));

        //显示软键盘
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The content text is refreshed above on every call, so a reused dialog names the payer of
        // the current submit.
        dialogPassword.show();
    }
}
