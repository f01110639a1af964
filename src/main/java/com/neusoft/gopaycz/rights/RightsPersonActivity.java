/*
 * Loads the current insured person through DefaultInsuranceAgent, shows their name, and opens the
 * on-job, retirement and consumption screens with that person attached. onCreate sets up views,
 * then the data agent, then click handlers, and the agent fetches after a 500 ms delay. Success
 * caches the person, while failure only hides the loading dialog. If no person comes back, the
 * add-info screen opens with request code 2, and an unauthenticated person gets a centered popup
 * leading to the auth screen. Results from the picker, add and auth screens arrive through
 * onActivityResult or, below API 21, through the bus handler onAgentEvent, which applies the same
 * logic.
 */
package com.neusoft.gopaycz.rights;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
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

/**
 * 个人账户
 */
public class RightsPersonActivity extends SiActivity {

    /**
     * Root layout used as the anchor when the auth popup is shown centered.
     */
    private RelativeLayout layoutMain;
    private RelativeLayout layoutPerson;
    /**
     * Shows the cached person's name; it is set after a successful load and after every RESULT_OK
     * that carries a person.
     */
    private TextView textViewPerson;
    /**
     * Each of the three entries opens a different rights screen and passes the cached entity as
     * the "PersonInfoEntity" extra.
     */
    private RelativeLayout layoutRight1;
    private RelativeLayout layoutRight2;
    private RelativeLayout layoutRight3;

    /**
     * Shown in initData before the delayed fetch and hidden in both agent callbacks, so it
     * disappears whether the request succeeds or fails.
     */
    private DrugLoadingDialog loadingDialog;

    //需要鉴权
    private RelativeLayout popView;
    /**
     * Window attributes captured when the popup is shown; alpha drops to 0.3 to dim the screen,
     * and the dismiss listener sets it back to 1 on the same object.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Built lazily on the first showNeedAuthAlert call and reused afterwards; onDestroy dismisses
     * it if it is still showing.
     */
    private PopupWindow popupWindowNeedAuth;

    /**
     * Created in initData; its getData call ends in onGetDataSuccess or onGetDataError.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;

    /**
     * Set in onDestroy and checked by the delayed runnables and the success callback, because
     * Handler posts and network callbacks can still run after teardown.
     */
    private boolean destroyed = false;

    /**
     * Null until a load or result supplies a person, or when the server returns none; the rights
     * entries pass it on even while it is null.
     */
    private PersonInfoEntity entity = null;//缓存个人身份信息实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing calls bracket creation; they do not affect the screen's own logic.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rights_person);
        // Below API 21 this screen registers with the bus so onAgentEvent can receive results;
        // onDestroy unregisters under the same condition.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().register(this);
        }
        // The order matters: initData's callbacks use views found in initView, and initEvent
        // attaches listeners to those same layouts.
        initView();
        initData();
        initEvent();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        this.layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        this.layoutPerson = (RelativeLayout) findViewById(R.id.layoutPerson);
        this.textViewPerson = (TextView) findViewById(R.id.textViewPerson);
        this.layoutRight1 = (RelativeLayout) findViewById(R.id.layoutRight1);
        this.layoutRight2 = (RelativeLayout) findViewById(R.id.layoutRight2);
        this.layoutRight3 = (RelativeLayout) findViewById(R.id.layoutRight3);

        // 加载对话框初始化
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; showNeedAuthAlert wraps it in the popup and looks up the
        // note text and the OK button inside it.
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    @Override
    protected void initData() {
        // The back button returns RESULT_CANCELED and closes the screen; the right-hand button
        // opens the history screen.
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                setResult(RESULT_CANCELED);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(RightsPersonActivity.this, RightsHistoryActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, this.getResources().getString(R.string.activity_rights_history_title2),
                this.getResources().getString(R.string.activity_rights_person_title));
        this.defaultInsuranceAgent = new DefaultInsuranceAgent(RightsPersonActivity.this) {
            @Override
            protected void onGetDataError(int code, List<Header> headerList, int errCode, String rawResponse, Throwable error) {
                // On failure only the dialog is hidden, so the name stays as it was and the cached
                // entity is unchanged.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            protected void onGetDataSuccess(final PersonInfoEntity entity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The dialog is hidden first even if the screen is gone, but no views are touched
                // and no popup or navigation happens after teardown.
                if (destroyed) {
                    return;
                }
                if (entity != null) {
                    if (textViewPerson != null) {
                        textViewPerson.setText(entity.getName());
                    }
                    RightsPersonActivity.this.entity = entity;
                    if (!entity.isAuth()) {
                        // The popup appears 200 ms later, and destroyed is checked again because
                        // the screen may close during that wait.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), entity.getName()), entity);
                            }
                        }, 200);
                    }
                } else {//空,跳转到增加信息页面
                    // With no person, the add-info screen opens with request code 2; a
                    // RESULT_CANCELED for that code later finishes this screen too.
                    RightsPersonActivity.this.entity = null;

                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(RightsPersonActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(intent, 2);
                }
            }
        };
        // Shown only if it is not already up, so a repeated call does not stack another show.
        if (this.loadingDialog != null && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }
        // The fetch waits 500 ms and is skipped if the screen was destroyed meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                defaultInsuranceAgent.getData();
            }
        }, 500);
    }

    @Override
    protected void initEvent() {
        this.layoutPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(RightsPersonActivity.this, InsuranceManagementActivity.class);
                // Below API 21 the picker is started without a result, carrying REQUEST_CODE 1,
                // the same code onAgentEvent checks; from API 21 it is started for result with
                // code 1.
                if (Build.VERSION.SDK_INT < 21) {
                    intent.putExtra("REQUEST_CODE", 1);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, 1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.layoutRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // The entity may still be null here if the load has not finished or returned
                // nothing.
                intent.putExtra("PersonInfoEntity", entity);
                intent.setClass(RightsPersonActivity.this, RightsOnJobActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.layoutRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.putExtra("PersonInfoEntity", entity);
                intent.setClass(RightsPersonActivity.this, RightsRetireActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.layoutRight3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.putExtra("PersonInfoEntity", entity);
                intent.setClass(RightsPersonActivity.this, RightsConsumeActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PersonInfoEntity personInfoEntity = null;
        // Code 1 reads the extra key "PersonInfoEntity", while codes 2 and REQUEST_CODE_AUTH read
        // "personInfoEntity"; keys are case-sensitive, so each must match what the sending screen
        // puts in.
        if (requestCode == 1) {//选择人员返回结果
            if (resultCode == RESULT_OK) {
                personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                if (textViewPerson != null) {
                    textViewPerson.setText(personInfoEntity.getName());
                }
                this.entity = personInfoEntity;
                // A returned person who is not authenticated gets the popup at once, with no delay
                // here.
                if (!personInfoEntity.isAuth()) {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
                }
            }
        } else if (requestCode == 2 || requestCode == InsuranceAuthInfoActivity.REQUEST_CODE_AUTH) {
            // Code 2 comes from the add-info screen and REQUEST_CODE_AUTH from the auth screen.
            // Both replace the cached person on OK, and a cancel closes this screen as well.
            if (resultCode == RESULT_OK) {//返回的是个人信息实体,是当前人员 or 是一个返回的新人员增加结果
                personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                if (textViewPerson != null) {
                    textViewPerson.setText(personInfoEntity.getName());
                }
                this.entity = personInfoEntity;
                if (!personInfoEntity.isAuth()) {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
                }
            } else if (resultCode == RESULT_CANCELED) {//取消回调,直接关闭当前页面
                finish();
            }
        }
    }

    /**
     * Bus subscriber that mirrors onActivityResult, taking the request code, result code and
     * intent from the event instead of from the framework callback.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();

        PersonInfoEntity personInfoEntity = null;
        if (requestCode == 1) {//选择人员返回结果
            if (resultCode == RESULT_OK) {
                personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                if (textViewPerson != null) {
                    textViewPerson.setText(personInfoEntity.getName());
                }
                this.entity = personInfoEntity;
                if (!personInfoEntity.isAuth()) {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
                }
            }
        } else if (requestCode == 2 || requestCode == InsuranceAuthInfoActivity.REQUEST_CODE_AUTH) {
            if (resultCode == RESULT_OK) {//返回的是个人信息实体,是当前人员 or 是一个返回的新人员增加结果
                personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                if (textViewPerson != null) {
                    textViewPerson.setText(personInfoEntity.getName());
                }
                this.entity = personInfoEntity;
                if (!personInfoEntity.isAuth()) {
                    showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
                }
            } else if (resultCode == RESULT_CANCELED) {//取消回调,直接关闭当前页面
                finish();
            }
        }
    }

    /**
     * Each call sets the message text and rebinds the OK button to the given person. The popup is
     * shown only if it is not already visible, so a second call while it is open just updates the
     * text and the target person.
     */
    private void showNeedAuthAlert(String showMsg, final PersonInfoEntity personInfo) {
        // 需要鉴权的弹出页面
        if (this.popupWindowNeedAuth == null) {
            // 弹出对话框
            this.popupWindowNeedAuth = new PopupWindow(this.popView);
            // The width is four fifths of the visible frame's right edge; for example, 1080 gives
            // 1080 * 4 / 5 = 864 pixels.
            this.popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            this.popupWindowNeedAuth.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.popupWindowNeedAuth.update();
            // A background drawable is set so the popup can receive touch and dismiss events; the
            // transparent color lets the inflated layout draw its own look.
            this.popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置不能点击外面区域关闭
            this.popupWindowNeedAuth.setOutsideTouchable(false);
            // 设置动画
            this.popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            // 设置可以获得焦点
            this.popupWindowNeedAuth.setFocusable(true);
            // 拦截弹窗外部的触摸
            this.popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_OUTSIDE consumes outside touches so they cannot
                    // dismiss the popup, while touches inside pass through to its views.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });
            this.popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity whenever the popup closes, whether from OK, back or
                    // onDestroy.
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            // Scrolling is attached once at build time, so a long message can scroll inside the
            // note view.
            TextView tvNote = (TextView) popView.findViewById(R.id.textViewNote);
            tvNote.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        TextView tvNote = (TextView) popView.findViewById(R.id.textViewNote);
        tvNote.setText(showMsg);

        // The listener is replaced on every call so the auth screen receives the latest person,
        // not the first one shown.
        View btnOkay = popView.findViewById(R.id.buttonOkay);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //跳转到鉴权页面
                popupWindowNeedAuth.dismiss();
                Intent intent = new Intent();
                intent.setClass(RightsPersonActivity.this, InsuranceAuthInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoEntity", personInfo);
                bundle.putBoolean("directSelect", false);
                intent.putExtras(bundle);
                // The auth result comes back with REQUEST_CODE_AUTH and is handled in the same
                // branch as code 2.
                startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (this.popupWindowNeedAuth != null && !this.popupWindowNeedAuth.isShowing()) {
            // The current attributes are captured before dimming so the dismiss listener can
            // restore them.
            this.lp = getWindow().getAttributes();
            this.lp.alpha = 0.3f;
            getWindow().setAttributes(lp);

            // Centered over the main layout with zero offsets.
            this.popupWindowNeedAuth.showAtLocation(this.layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reads the visible display frame of the decor view and returns its right edge, which equals
     * the usable width when the frame starts at x = 0.
     */
    private int caculateScreenWidth() {
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.right;
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so pending runnables and late agent callbacks stop early.
        destroyed = true;
        // The popup is dismissed before super.onDestroy so its window does not outlive the
        // activity; this also fires the alpha-restoring listener.
        if (this.popupWindowNeedAuth != null && this.popupWindowNeedAuth.isShowing()) {
            this.popupWindowNeedAuth.dismiss();
        }
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the base class; key handling is unchanged.
        return super.onKeyDown(keyCode, event);
    }

    // add for nbs
    public NBSTraceUnit _nbs_trace;

    /**
     * These lifecycle overrides wrap the super call in tracing begin and end calls and add no
     * screen logic.
     */
    @Override
    public void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
