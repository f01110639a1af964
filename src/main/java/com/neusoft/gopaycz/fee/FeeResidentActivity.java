/*
 * Lets the user start a resident insurance fee payment, either for the selected family member's
 * card or for a third party whose name, ID and phone are typed in. On start the default card is
 * loaded through DefaultInsuranceAgent, its holder's name goes into the title and its si type into
 * the shared feeAuthData. Submit fills feeAuthData from the chosen source, and an unauthenticated
 * card or any third party must first enter a six-digit card password, which is RSA-encrypted
 * before getAuthUrl posts the request and opens FeeWebViewActivity with the reply. Results from
 * the selector, add and auth screens arrive through onActivityResult, or on pre-Lollipop devices
 * as AgentEvent through the Otto bus, and both paths update the same fields.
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

public class FeeResidentActivity extends SiActivity {

    private LinearLayout layoutMain;
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private LinearLayout layoutForOther;
    private CheckBox checkBoxForOther;
    private EditText editTextName;
    private EditText editTextID;
    private EditText editTextPhone;
    private ImageView imageViewArrow;
    private Button buttonSubmit;

    /**
     * Member whose card is used when not paying for a third party; null until a card is loaded or
     * chosen, and submit refuses that path while it is null.
     */
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;
    /**
     * MgwId of personInfo, kept in step with it everywhere it is assigned; set to null when no
     * default card exists.
     */
    private String currentAid;
    private RelativeLayout popView;
    /**
     * Built lazily on first use by showRegGridPwd and reused afterwards.
     */
    private Dialog dialogPassword;
    /**
     * Built lazily on first use by showNeedAuthAlert and reused afterwards.
     */
    private PopupWindow popupWindowNeedAuth;

    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD    = 2;

    /**
     * Activity window attributes saved when the auth popup is shown, so the popup's dismiss
     * listener can restore full opacity.
     */
    private WindowManager.LayoutParams lp;
    private DefaultInsuranceAgent      defaultInsuranceAgent;
    /**
     * Single request object, filled in steps: si type by putSiInfoData, identity fields on submit,
     * password by the password dialog. It is reused for every submit, so a field keeps its earlier
     * value unless overwritten.
     */
    private FeeAuthData                feeAuthData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_fee_resident);
        // Below Lollipop the member selector is started without a result, and its answer comes
        // back as an AgentEvent handled by onAgentEvent, so the bus registration is needed only on
        // those versions; onDestroy unregisters under the same condition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().register(this);
        }
        // Order matters: initData and initEvent use the views, loadingDialog and feeAuthData that
        // initView creates.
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
        // One loading dialog shared by every network call; each call checks isShow before showing
        // or hiding it, so overlapping requests don't show it twice.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(FeeResidentActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it becomes the content of the auth popup in
        // showNeedAuthAlert.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);
        // Must exist before any card loads, because putSiInfoData writes the si type into it.
        feeAuthData = new FeeAuthData();
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_si_fee_resident));
        //获得默认社保卡信息
        defaultInsuranceAgent = new DefaultInsuranceAgent(FeeResidentActivity.this) {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity entity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (entity != null) {
                    currentAid = entity.getMgwId();
                    personInfo = entity;
                    putSiInfoData();      // 切换社保信息
                    // An unauthenticated default card is shown in the title first, then the auth
                    // prompt follows after 200 ms, anchored to layoutMain.
                    if (!entity.isAuth()) { // 未认证
                        //延时显示
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNeedAuthAlert(
                                        MessageFormat.format(getString(R.string.insurance_addmod_auth_req), entity.getName()),
                                        entity);
                            }
                        }, 200);
                        return;
                    }
                } else {
                    // No default card: open the add screen under REQUEST_CODE_INSURANCE_ADD. If
                    // the user cancels there, the result handler finishes this activity.
                    currentAid = null;
                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(FeeResidentActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };
        if (StrUtil.isNotEmpty(currentAid)) {
            getSiResult();
        } else {
            // Shows loading, then asks the agent for the default card after 500 ms;
            // onGetDataSuccess or onGetDataError hides it again.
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
        // Tapping the title opens the member selector, but only when third-party payment is off,
        // since the title is greyed out then. The current aid is passed along; below Lollipop the
        // selector gets the request code as an extra and answers through the bus.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkBoxForOther.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(FeeResidentActivity.this, InsuranceManagementActivity.class);
                    intent.putExtra("CurrentAid", currentAid);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
            }
        });
        //第三方缴纳
        checkBoxForOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the third-party form, greys the title and hides its arrow;
                // unchecking reverses each of these steps.
                if (isChecked) {
                    Animation animation = AnimationUtils.loadAnimation(FeeResidentActivity.this, R.anim.anim_show);
                    layoutForOther.startAnimation(animation);
                    layoutForOther.setVisibility(View.VISIBLE);
                    textViewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ico_user_gray), null, null, null);
                    textViewTitle.setTextColor(getResources().getColor(R.color.gray_hint));
                    imageViewArrow.setVisibility(View.INVISIBLE);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(FeeResidentActivity.this, R.anim.anim_hide);
                    layoutForOther.startAnimation(animation);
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
            public void onClick(View view) {
                // Third-party path: name, ID and phone are checked in that order, and the first
                // empty one shows a toast and stops the submit. Only emptiness is checked, not
                // format.
                if (checkBoxForOther.isChecked()) {
                    if (editTextName.getText().length() <= 0) {
                        Toast.makeText(FeeResidentActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (editTextID.getText().length() <= 0) {
                        Toast.makeText(FeeResidentActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (editTextPhone.getText().length() <= 0) {
                        Toast.makeText(FeeResidentActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Clearing cardId keeps a card from an earlier member submit out of a
                    // third-party request.
                    feeAuthData.setCardId(null);
                    feeAuthData.setName(editTextName.getText().toString());
                    feeAuthData.setIdcard(editTextID.getText().toString());
                    feeAuthData.setPhone(editTextPhone.getText().toString());
                    // The constant applies only while no si type has been set; putSiInfoData
                    // overwrites it whenever a card loads, so a loaded card's own type normally
                    // wins.
                    if (feeAuthData.getSitype() == null) {
                        feeAuthData.setSitype("320400001");
                    }
                    // A third party always has to enter the card password before the request is
                    // sent.
                    showRegGridPwd(); // 输入社保卡密码
                } else {
                    if (personInfo == null) {
                        Toast.makeText(FeeResidentActivity.this, "请选择家庭成员", Toast.LENGTH_LONG).show();
                        return;
                    }
                    feeAuthData.setCardId(personInfo.getMgwId());
                    feeAuthData.setName(personInfo.getName());
                    feeAuthData.setPhone(personInfo.getPhone());
                    feeAuthData.setIdcard(personInfo.getIdCardNo());
                    if (feeAuthData.getSitype() == null) {
                        feeAuthData.setSitype("320400001");
                    }
                    // An authenticated card goes straight to the request; otherwise the password
                    // dialog calls getAuthUrl once six digits are entered.
                    if (personInfo.isAuth()) { // 已认证直接进入缴费
                        getAuthUrl();
                    } else { // 未认证输入社保卡密码
                        showRegGridPwd();
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh adapter per call with the persistent cookie store and the base URL. If create
     * returns null, it returns without a message and without showing loading.
     */
    public void getAuthUrl() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        SiFeeActivity.NetOperate restApi = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), SiFeeActivity.NetOperate.class)
                .setCookie(persistentCookieStore)
                .create();
        if (restApi == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The callback's feeAuthData parameter shadows the field, so the web page receives the
        // server's reply, not the request that was sent.
        restApi.getResidentUrl(feeAuthData, new NCallback<FeeAuthData>(this, new TypeReference<FeeAuthData>() { }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, FeeAuthData feeAuthData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (feeAuthData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", getString(R.string.activity_si_fee_resident));
                    intent.putExtra("DATA", feeAuthData);
                    intent.setClass(FeeResidentActivity.this, FeeWebViewActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String responseStr, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The server text is shown only for error codes from -9 to 9 with a non-empty
                // message. For example, code 3 with a message shows a toast, while code 10 or -10
                // is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(responseStr)) {
                    Toast.makeText(FeeResidentActivity.this, responseStr, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceSelectorActivity.class, responseStr);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    // The selector returns the member under "PersonInfoEntity", while the add and
                    // auth screens use "personInfoEntity"; extra keys are case sensitive.
                    PersonInfoEntity siInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    currentAid = siInfo.getMgwId();
                    personInfo = siInfo;
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            // Add and auth results share handling: adopt the returned member and prompt again if
            // it is still unauthenticated. A cancel on either screen finishes this activity.
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH: // 认证回调
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(
                                MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()),
                                personInfoEntity);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * Fetches the member for currentAid. A missing adapter or a failed call shows the list_empty
     * toast, and a successful null body leaves the current member unchanged.
     */
    private void getSiResult() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        FetchSiResult restApi = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class)
                .setCookie(persistentCookieStore)
                .create();
        if (restApi == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        restApi.getSiInfo(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() { }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity personInfoEntity) {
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
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String responseStr, Throwable throwable) {
                showToast(getResources().getString(R.string.list_empty));
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Does nothing when personInfo is null. Otherwise it overwrites the si type with the card's
     * own, replacing any default set at submit.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
            feeAuthData.setSitype(personInfo.getSiTypeCode());
        }
    }

    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity siInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    currentAid = siInfo.getMgwId();
                    personInfo = siInfo;
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH: // 认证回调
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    currentAid = personInfoEntity.getMgwId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(
                                MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()),
                                personInfoEntity);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * 显示社保卡认证提示框
     */
    private void showNeedAuthAlert(String msg, final PersonInfoEntity personInfoEntity) {
        // Width is four fifths of the visible frame's right edge; for example, a right edge of
        // 1080 gives 864. The ColorDrawable(0) background is fully transparent.
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            popupWindowNeedAuth.setFocusable(true);
            // Returning true for ACTION_OUTSIDE consumes taps outside the popup, so only the
            // buttons inside can close it.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                // 拦截弹窗外部的点击
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_OUTSIDE);
                }
            });
            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            TextView textViewNote = (TextView) popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            textViewNote.setText(msg);
            // Dismisses first, which also restores opacity, then opens the auth screen for
            // REQUEST_CODE_AUTH; its result goes through the add/auth case of the result handlers.
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { // 立即认证
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(FeeResidentActivity.this, InsuranceAuthInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity", personInfoEntity);
                    bundle.putBoolean("directSelect", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH); // 内部认证
                }
            });
        }
        // Dims the activity to 0.3 alpha and centres the popup over layoutMain; a popup already on
        // screen is not shown again.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            lp = getWindow().getAttributes();       // activity透明度
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int caculateScreenWidth() {
        // The right coordinate of the visible display frame equals the usable width when the frame
        // starts at x 0.
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.right;
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Matches the version check used for registration in onCreate.
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    private void showRegGridPwd() {
        // The window, views and listeners are set up only once; the content text below is
        // refreshed on every show, so it names the current payer, including a typed third party.
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);

            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.alpha = 1f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);

            dialogPassword.setContentView(R.layout.view_dialog_reg_gridpwd);
            ((TextView) (dialogPassword.findViewById(R.id.textViewTitle))).setText("社保卡密码");
            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            gridPwdView.setPasswordType(PasswordType.NUMBER);
            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String s) {
                    // At six digits the dialog is dismissed and the encrypted password is stored
                    // before getAuthUrl reads feeAuthData. Clearing the view on dismiss sends an
                    // empty string here, which fails the length check.
                    if (s.length() == 6) { // 输入满6位后提交
                        dialogPassword.dismiss();
                        feeAuthData.setPassword(PasswordUtil.encryptByRSA(s));
                        getAuthUrl();
                    }
                }

                @Override
                public void onInputFinish(String s) { }

            });
            ((ImageView) (dialogPassword.findViewById(R.id.imageViewClose))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPassword.dismiss();
                }
            });
            dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The password is cleared so each opening starts empty. The input method is
                    // hidden now and again after 200 ms.
                    hideInputMethod(); // 隐藏输入法面板
                    gridPwdView.clearPassword();
                    new Handler().postDelayed(new Runnable() { // 延时再次隐藏输入法
                        @Override
                        public void run() {
                            hideInputMethod();
                        }
                    }, 200);
                }
            });
        }
        ((TextView) (dialogPassword.findViewById(R.id.textViewContent))).setText(
                MessageFormat.format("请输入{0}的社保卡密码", feeAuthData.getName()));
        // Requests the soft keyboard so that it opens together with the dialog.
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogPassword.show();
    }
}
