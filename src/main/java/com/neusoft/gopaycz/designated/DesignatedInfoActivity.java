/*
 * Shows the current insured person's designated hospital record and lets them pick and submit a
 * different hospital. At startup `DefaultInsuranceAgent` fetches the default person. With no
 * person the add screen opens; with an unauthorised person an authorisation popup appears; with an
 * authorised one `getInfo` loads the `MzPubApplyInfoDto`, and `updateDesignatedInfo` decides
 * whether the hospital row is editable. A pick from `DesignatedOrgActivity` is kept in
 * `comMzPubHosEntity`, and Save runs `assertNull`, a confirm dialog and then `applyInfo`, which
 * refreshes with `getInfo` on success. Results of launched screens arrive through
 * `onActivityResult` or, below API 21, as bus `AgentEvent`s, and both paths are handled
 * identically.
 */
package com.neusoft.gopaycz.designated;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.designated.data.ComMzPubHosEntity;
import com.neusoft.gopaycz.designated.data.MzPubApplyInfo;
import com.neusoft.gopaycz.designated.data.MzPubApplyInfoDto;
import com.neusoft.gopaycz.designated.net.DesignatedNetOperate;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

public class DesignatedInfoActivity extends SiActivity {
    /**
     * Request codes used as `switch` labels in both `onActivityResult` and `onAgentEvent`; they
     * must stay distinct from each other and from `InsuranceAuthInfoActivity.REQUEST_CODE_AUTH`,
     * or those switches stop compiling.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    public static final int REQUEST_CODE_ORG_SELECT = 3;
    public NBSTraceUnit _nbs_trace;
    private LinearLayout layoutMain;
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private TextView textViewType;
    private RelativeLayout layoutDesignated;
    private TextView textViewDesignated;
    private TextView textViewChange;
    private ImageView imageViewChange;
    private Button buttonSave;

    private DefaultInsuranceAgent defaultInsuranceAgent;
    private DrugLoadingDialog loadingDialog;
    /**
     * Person whose record is shown; `null` until the agent or a launched screen supplies one, and
     * most click handlers do nothing or refetch while it is `null`.
     */
    private PersonInfoEntity personInfo;

    /**
     * Details from the last successful `getInfo`; `null` before that, and may hold no application,
     * which the save and hospital-picker handlers check for.
     */
    private MzPubApplyInfoDto mzPubApplyInfoDto;
    /**
     * Hospital picked during this visit; stays `null` until a pick arrives, and `assertNull`
     * treats `null` as no change.
     */
    private ComMzPubHosEntity comMzPubHosEntity;

    /**
     * Window attributes captured when the popup is shown, so the dismiss listener can restore full
     * opacity on the same object.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow popupWindowNeedAuth;

    private RelativeLayout popView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before `super.onCreate` and ends after all setup, so the measured span
        // covers layout inflation and the first data request.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designated_info);
        // Bus registration happens only below Lollipop, matching the unregister in `onDestroy`; on
        // those versions the person selector is started without a result, so its outcome can only
        // reach `onAgentEvent`.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().register(this);
        }
        // The order matters: `initData` creates `defaultInsuranceAgent`, which `initEvent` uses at
        // its end to start the first fetch, and the callbacks use the views and loading dialog set
        // up in `initView`.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewType = (TextView) findViewById(R.id.textViewType);
        layoutDesignated = (RelativeLayout) findViewById(R.id.layoutDesignated);
        textViewDesignated = (TextView) findViewById(R.id.textViewDesignated);
        textViewChange = (TextView) findViewById(R.id.textViewChange);
        imageViewChange = (ImageView) findViewById(R.id.imageViewChange);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout size is not applied; `showNeedAuthAlert`
        // sets the popup's width and height explicitly.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    @Override
    protected void initData() {
        // 设置标题和返回键
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        },getResources().getString(R.string.activity_designated_info_title));
        // The callbacks below decide the next step from the fetched default person: a `null`
        // result means none exists yet, an unauthorised one triggers the popup, and an authorised
        // one loads the hospital details.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity result) {
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
                if (result != null) {
                    // 存在对象
                    personInfo = result;
                    putSiInfoData();
                    if (!result.isAuth()) {
                        // 需要授权的提醒
                        // 模拟系统的alert提醒
                        Handler handler = new Handler();
                        // Final copy of `result` for the delayed runnable; it shadows the field,
                        // which already holds the same object.
                        final PersonInfoEntity personInfo = result;
                        // The popup is posted 200 ms later instead of being shown here;
                        // `showAtLocation` needs `layoutMain` to be attached to a window, which
                        // may not yet hold this soon after `onCreate`.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                            }
                        }, 200);
                    } else {
                        // 获取明细信息
                        getInfo();
                    }
                } else {
                    // 未添加人员信息
                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(DesignatedInfoActivity.this, InsuranceBaseInfoActivity.class);
                    // The add screen's result comes back under `REQUEST_CODE_INSURANCE_ADD`;
                    // cancelling it finishes this activity.
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_ADD);
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                // On failure only the loading dialog is closed, and the screen keeps whatever it
                // already shows.
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
            }
        };
    }

    @Override
    protected void initEvent() {
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 人员信息点击处理
                if (personInfo != null) {
                    // Only reachable once a person is known; below API 21 the selector gets the
                    // request code as an extra and answers through the bus, otherwise through
                    // `onActivityResult`.
                    Intent intent = new Intent();
                    intent.setClass(DesignatedInfoActivity.this, InsuranceManagementActivity.class);
                    if (Build.VERSION.SDK_INT < 21) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        DesignatedInfoActivity.this.startActivity(intent);
                    } else {
                        DesignatedInfoActivity.this.startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This is attached to layoutDesignated only by updateDesignatedInfo, and mzPubApplyInfoDto
        // is stored there first. That is why the persontype lookup below can rely on it, once it
        // holds an application.
        orgSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no person yet, a tap retries the default-person fetch instead of opening
                // the picker.
                if (personInfo == null) {
                    // 未添加人员信息
                    defaultInsuranceAgent.getData();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!personInfo.isAuth()) {
                    // 需要授权的提醒
                    // 模拟系统的alert提醒
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mzPubApplyInfoDto.getMzPubApplyInfo() == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The picker receives the stored person type, and its selection comes back under
                // `REQUEST_CODE_ORG_SELECT`.
                Intent intent = new Intent(DesignatedInfoActivity.this, DesignatedOrgActivity.class);
                intent.putExtra("personType", mzPubApplyInfoDto.getMzPubApplyInfo().getPersontype());
                startActivityForResult(intent, REQUEST_CODE_ORG_SELECT);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // assertNull returns true when the input is usable. If persontype matches neither
                // string resource, or the details hold no application, no dialog is shown and
                // nothing is saved.
                if (mzPubApplyInfoDto != null && mzPubApplyInfoDto.getMzPubApplyInfo() != null && assertNull()) {
                    // Confirm text is chosen from the stored application: if the type equals the
                    // worker string and both the stored hospital number and name are non-empty,
                    // `confirm2` is used; an empty number or name, or the citizen type, gives
                    // `confirm1`.
                    if (getString(R.string.activity_designated_info_type_citizen).equals(mzPubApplyInfoDto.getMzPubApplyInfo().getPersontype())) {
                        showChooseDialog(getString(R.string.activity_designated_info_confirm1));
                    } else if (getString(R.string.activity_designated_info_type_worker).equals(mzPubApplyInfoDto.getMzPubApplyInfo().getPersontype())) {
                        if (StrUtil.isNotEmpty(mzPubApplyInfoDto.getMzPubApplyInfo().getHosnum()) && StrUtil.isNotEmpty(mzPubApplyInfoDto.getMzPubApplyInfo().getHosname())) {
                            showChooseDialog(getString(R.string.activity_designated_info_confirm2));
                        } else {
                            showChooseDialog(getString(R.string.activity_designated_info_confirm1));
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Starts the whole flow; everything after it is driven by the agent callbacks.
        defaultInsuranceAgent.getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    // The selector returns the person under the key `"PersonInfoEntity"`, while
                    // the add and auth screens use `"personInfoEntity"`; the two keys differ only
                    // in case.
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                    getInfo();
                }
                break;
            // Adding a person and authorising one share one path: re-check authorisation, then
            // either show the popup again or load the details.
            case REQUEST_CODE_INSURANCE_ADD:
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:{
                if (resultCode == RESULT_OK) {
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    putSiInfoData();
                    if (!personInfo.isAuth()) {
                        // 需要授权的提醒
                        // 模拟系统的alert提醒
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                    } else {
                        // 获取明细信息
                        getInfo();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling leaves no usable person, so the screen closes rather than showing
                    // an empty record.
                    finish();
                }
                break;
            }
            case REQUEST_CODE_ORG_SELECT:
                if (resultCode == RESULT_OK) {
                    // Only the label changes here; the stored application is untouched until Save
                    // succeeds.
                    comMzPubHosEntity = (ComMzPubHosEntity) data.getSerializableExtra("ComMzPubHosEntity");
                    textViewDesignated.setText(comMzPubHosEntity.getHosName());
                }
                break;
        }
    }

    private void getInfo(){
        // A new adapter is built per request; the persistent cookie store supplies the saved
        // session cookies to the call.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        DesignatedNetOperate netOperate = new NRestAdapter<DesignatedNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), DesignatedNetOperate.class).setCookie(cookieStore).create();

        if (netOperate == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }
        // Shown only if not already visible, so overlapping calls do not stack loading dialogs.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getInfo(personInfo.getId(), new NCallback<MzPubApplyInfoDto>(this, new TypeReference<MzPubApplyInfoDto>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, MzPubApplyInfoDto result) {
                // The view is updated before the loading dialog is hidden, so the new state is in
                // place when the dialog goes away.
                updateDesignatedInfo(result);
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                showToast(getResources().getString(R.string.list_empty));
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
            }
        });
    }

    private void putSiInfoData() {
        // Guards against a `null` person; the title keeps its previous text in that case.
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
        }
    }

    private void updateDesignatedInfo(MzPubApplyInfoDto result) {
        // Stored even when it holds no application; the save and hospital-picker handlers then see
        // `getMzPubApplyInfo()` as `null` and do nothing.
        mzPubApplyInfoDto = result;
        MzPubApplyInfo mzPubApplyInfo = result.getMzPubApplyInfo();
        // With no application, the type, hospital and button views keep their current state.
        if (mzPubApplyInfo != null) {
            if (mzPubApplyInfo.getPersontype() != null) {
                textViewType.setVisibility(View.VISIBLE);
                textViewType.setText("[" + mzPubApplyInfo.getPersontype() + "]");
            } else {
                textViewType.setVisibility(View.GONE);
            }
            // A hospital counts as stored only when both number and name are non-empty; an empty
            // string in either goes to the no-hospital branch.
            if (StrUtil.isNotEmpty(mzPubApplyInfo.getHosnum()) && StrUtil.isNotEmpty(mzPubApplyInfo.getHosname())) {
                textViewDesignated.setText(mzPubApplyInfo.getHosname());
                // A hospital with a null persontype is shown read-only.
                if (getString(R.string.activity_designated_info_type_worker).equals(mzPubApplyInfo.getPersontype()) && result.isEnable()) {
                    // 企业医保并且可修改
                    textViewChange.setVisibility(View.VISIBLE);
                    imageViewChange.setVisibility(View.GONE);
                    buttonSave.setVisibility(View.VISIBLE);
                    layoutDesignated.setOnClickListener(orgSelectListener);
                } else {
                    textViewChange.setVisibility(View.GONE);
                    imageViewChange.setVisibility(View.GONE);
                    buttonSave.setVisibility(View.GONE);
                    layoutDesignated.setOnClickListener(null);
                }
            } else {
                // No hospital yet: the row is blank and shows the arrow, Save is visible and
                // tapping opens the picker, so the empty-text check in `assertNull` fails until a
                // pick is made.
                textViewDesignated.setText("");
                textViewChange.setVisibility(View.GONE);
                imageViewChange.setVisibility(View.VISIBLE);
                buttonSave.setVisibility(View.VISIBLE);
                layoutDesignated.setOnClickListener(orgSelectListener);
            }
        }
    }

    /**
     * Only reached from the confirm dialog after `assertNull` passed, which guarantees
     * `comMzPubHosEntity` is non-`null` here; `personInfo` has been set by then because this
     * screen fetches details only after a person is known.
     */
    private void applyInfo(){
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        DesignatedNetOperate netOperate = new NRestAdapter<DesignatedNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), DesignatedNetOperate.class).setCookie(cookieStore).create();

        // Unlike `getInfo`, a missing adapter ends the call silently, with no toast.
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.apply(personInfo.getId(), comMzPubHosEntity.getHosNum(), new NCallback<String>(this, new TypeReference<String>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // Only a body of exactly `"OK"` counts as saved, which triggers the toast and a
                // refetch so the screen shows the server's new state; any other successful body
                // just closes the loading dialog.
                if ("OK".equals(result)){
                    showToast(getResources().getString(R.string.save_success));
                    getInfo();
                }
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShow())
                    loadingDialog.hideLoading();
                // The failure message is shown in a dialog that only its confirm button closes.
                showOkDialog(msg);
            }
        });
    }

    /**
     * Returns `true` only when a hospital is shown and the pick differs from the stored one; each
     * failing case shows its own long toast.
     */
    private boolean assertNull(){
        if (this.textViewDesignated != null && this.textViewDesignated.getText().toString().trim().isEmpty()){
            Toast.makeText(this,getResources().getString(R.string.activity_designated_info_err_empty),Toast.LENGTH_LONG).show();
            return false;
        }
        // A picked hospital is compared by number, not by name, against the stored application.
        // With none picked, the hospital shown is the stored one, so nothing changes either.
        if (this.comMzPubHosEntity == null || (this.mzPubApplyInfoDto != null && this.comMzPubHosEntity.getHosNum().equals(this.mzPubApplyInfoDto.getMzPubApplyInfo().getHosnum()))){
            Toast.makeText(this,getResources().getString(R.string.activity_designated_info_err_nochange),Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void showChooseDialog(String content) {
        // Not cancelable, so the dialog closes only through its two buttons; confirm starts
        // `applyInfo` before dismissing.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(content)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        applyInfo();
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

    private void showOkDialog(String content) {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(content)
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

    private void showNeedAuthAlert(String content, final PersonInfoEntity personInfo) {
        // The popup is built only once. Its content text and person are set again on every call.
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Width is four fifths of the visible frame's right edge; for example, 1080 gives 864
            // pixels.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();

            // Transparent background; `PopupWindow` relies on a background drawable to handle back
            // and outside touches.
            ColorDrawable dw = new ColorDrawable(0);
            popupWindowNeedAuth.setBackgroundDrawable(dw);
            popupWindowNeedAuth.setOutsideTouchable(false); // 点击popWindow以外区域popWindow不消失
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            // 设置popWindow的显示和消失动画
            popupWindowNeedAuth.setFocusable(true);
            // Outside touches are consumed, so taps around the popup neither close it nor reach
            // the activity.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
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
                    // Restores full opacity when the popup closes, undoing the dim applied when it
                    // was shown.
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }
            // Captured per call, so the OK button always opens authorisation for the person passed
            // most recently.
            final PersonInfoEntity personInfo2 = personInfo;

            TextView textViewNote = (TextView) popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            textViewNote.setText(content);
            // The listener is replaced on every call; OK closes the popup and opens the auth
            // screen, whose result is handled under `REQUEST_CODE_AUTH`.
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(DesignatedInfoActivity.this, InsuranceAuthInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity", personInfo2);
                    bundle.putBoolean("directSelect", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        // If the popup is already open, only its text and target person change; the window is
        // dimmed to 0.3 alpha and the popup centred over `layoutMain` only when it is not showing.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Created in `initEvent`, but attached to `layoutDesignated` only by `updateDesignatedInfo`;
     * it stays unattached while the record is read-only.
     */
    private View.OnClickListener orgSelectListener;

    /**
     * Uses the right edge of the decor view's visible display frame as the width, which equals the
     * width when the frame starts at x = 0.
     */
    private int caculateScreenWidth() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.right;
    }

    /**
     * Bus counterpart of `onActivityResult` for the pre-Lollipop path; it unpacks request code,
     * result code and intent from the event and applies the same per-code handling.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent event) {
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();
        Intent data = event.getData();
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                    getInfo();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:{
                if (resultCode == RESULT_OK) {
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    putSiInfoData();
                    if (!personInfo.isAuth()) {
                        // 需要授权的提醒
                        // 模拟系统的alert提醒
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
                    } else {
                        // 获取明细信息
                        getInfo();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            }
            case REQUEST_CODE_ORG_SELECT:
                if (resultCode == RESULT_OK) {
                    comMzPubHosEntity = (ComMzPubHosEntity) data.getSerializableExtra("ComMzPubHosEntity");
                    textViewDesignated.setText(comMzPubHosEntity.getHosName());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the version check in `onCreate` so only a registered instance is unregistered.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides below only wrap the `super` calls with tracing hooks and add no
        // screen logic.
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
    public void onStop(){
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
