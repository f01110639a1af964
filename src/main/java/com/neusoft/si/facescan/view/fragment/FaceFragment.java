/*
 * Builds an abstract login screen where the user types an ID number on a custom on-screen keyboard
 * and taps login, while subclasses supply the real login through onClickLogin and
 * startResultActivity. onCreate resolves the run config and a storage-backed singleton, and
 * onCreateView inflates the layout and wires the views and keyboard. onActivityCreated then
 * attaches the touch and click listeners, so initEvent depends on initView(View) having run first.
 * On login the ID is checked; a valid ID, or an invalid one the user chooses to keep, is written
 * into the singleton before onClickLogin, and onPause persists that singleton.
 */
package com.neusoft.si.facescan.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.ihrss.widget.dialog.CustomProgressDialog;
import com.neusoft.si.base.ui.activity.v4.SiFragment;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.util.IDCard;
import com.neusoft.si.facescan.util.LoginUtil;
import com.neusoft.si.facescan.view.customView.edittext.FSCustomEditText;
import com.neusoft.si.facescan.view.customView.keybord.utils.KeyboardUtil;
import com.neusoft.si.facescan.view.widget.BaseAlertDialog;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;

import java.lang.reflect.Method;

/**
 * 人脸识别登陆界面
 *
 */
@NBSInstrumented
public abstract class FaceFragment extends SiFragment implements View.OnTouchListener {

    private static final String TAG = "FaceFragment";

    public NBSTraceUnit _nbs_trace;
    //UI
    private LinearLayout rLayout_root_normal;
    private FSCustomEditText editTextIdCard;
    private Button btnLogin;
    public TextView txt_loginchoose;
    private CustomProgressDialog customProgress;
    //控件动画，渐显渐隐
    private AlphaAnimation mShowAction, mHideAction;
    //标记
    public boolean isFindPass = false;
    //数据
    private String idCard;
    private String uuid;
    /**
     * Name of the login history that LoginUtil.initAutoComplete loads suggestions from on each
     * resume.
     */
    private String LOGIN_HISTORY = "login_history";
    //数据
    protected FaceScanRunConfig config;
    /**
     * Holds the login identity; the login click fills it and onPause writes it back to storage.
     */
    protected AbsSingleton singleton;
    // 自定义键盘
    private KeyboardUtil keyboardUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        // The config must be read first, because its storage name picks both the singleton class,
        // looked up through StorageConfigProxy, and the factory that builds the instance.
        Class singletonClazz = StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
        singleton = StorageFactory.getFactory(config.getStorageName()).getSingleton(getContext(), singletonClazz);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.neusoft.si.facescan.view.fragment.FaceFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.module_login_face_login_fragment_fs, container, false);
        // Sets editTextIdCard, btnLogin and keyboardUtil, which initEvent in onActivityCreated
        // dereferences, so this must run before it.
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.neusoft.si.facescan.view.fragment.FaceFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The no-argument initView and initData are empty in this class; initEvent is the step
        // that needs the views from onCreateView.
        this.initView();
        this.initData();
        this.initEvent();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.neusoft.si.facescan.view.fragment.FaceFragment");
        super.onResume();
        //隐藏自定义键盘
        this.hideCustomInputMethod();
        // History suggestions are attached on every resume unless isFindPass is true, in which
        // case the field keeps no autocomplete.
        if(!isFindPass) {
            //输入框自动提示
            LoginUtil.initAutoComplete(getContext(), LOGIN_HISTORY, editTextIdCard);
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.neusoft.si.facescan.view.fragment.FaceFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        // Persisting on every pause keeps the ID fields set by the login click; it uses the same
        // storage name as onCreate.
        StorageFactory.getFactory(config.getStorageName()).persistSingleton(getContext(), singleton);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // dismissPD also clears the reference, so no progress dialog outlives the fragment.
        this.dismissPD();
        super.onDestroy();
    }

    public abstract void onClickLogin();

    public abstract void startResultActivity(Context ctx, String idCard);

    /**
     * Creates the dialog lazily and shows it only if it is not already showing, so repeated calls
     * do not stack dialogs.
     */
    public void showPD() {
        if (customProgress == null)
            customProgress = new CustomProgressDialog(getContext());
        if (customProgress != null && !customProgress.isShowing())
            customProgress.show();
    }

    public void dismissPD() {
        if (customProgress != null && customProgress.isShowing())
            customProgress.dismiss();
        // Clearing the field makes the next showPD build a fresh dialog with the current context.
        customProgress = null;
    }

    public void initView(View view) {
        rLayout_root_normal = view.findViewById(R.id.rlayout_root_normal);
        editTextIdCard = view.findViewById(R.id.editTextIdCard);
        btnLogin = view.findViewById(R.id.btnLogin);

        //自定义键盘
        keyboardUtil = new KeyboardUtil(view, getContext(), editTextIdCard);
        // The custom keyboard starts hidden; onTouch is what shows it.
        keyboardUtil.hideKeyboard();

        //登陆按钮
        editTextIdCard.setEditTextCtrl(new FSCustomEditText.CustomEditTextCtrl() {
            @Override
            public void setButton(boolean isEdit) {
                // The login button's enabled state follows whatever isEdit flag the custom edit
                // text reports.
                btnLogin.setEnabled(isEdit);
            }
        });

        this.initAnimation();
    }

    /**
     * 方法描述：initAnimation方法, 初始化渐显与渐隐动画
     */
    private void initAnimation() {
        // The fade-in goes from alpha 0 to 1 over 800 ms, twice as long as the 400 ms fade-out
        // from 1 to 0.
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mShowAction.setDuration(800);

        mHideAction = new AlphaAnimation(1.0f, 0.0f);
        mHideAction.setDuration(400);
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {}

    @Override
    public <T> void setData(T t) {}

    @Override
    public void initEvent() {
        /**
         * 输入自定义键盘的监听
         */
        editTextIdCard.setOnTouchListener(this);
        /**
         * 登录事件
         */
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The keyboard is closed before the input is read, so it does not stay open over
                // the dialog or the next screen.
                if (keyboardUtil.getKeyboardStatus() == View.VISIBLE) {
                    keyboardUtil.hideKeyboard();
                }
                // Kept in a field because the dialog's listener reads it later, after this method
                // has returned.
                idCard = editTextIdCard.getTextWithoutTypeAndUpperCase();
                // An empty result means the ID passed the check; any other string is the error
                // text, which the catch branch shows as a toast.
                String simpleIdCardValWithNewExpr = IDCard.SimpleIDCardValWithNewExpr(idCard);
                if(!"".equals(simpleIdCardValWithNewExpr)){
                    try {
                        // gen2BtnAlertDialog puts the first button in the negative slot and the
                        // second in the positive slot. Here "继续" (continue) proceeds with login
                        // anyway and "确认" only refocuses the input. Passing false makes the dialog
                        // non-cancelable, so one of the two buttons must be chosen.
                        Dialog dialog = BaseAlertDialog.gen2BtnAlertDialog(FaceFragment.this.getActivity(), "提示", "您的身份信息有误，是否继续？", "继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sets the same five fields as the valid path, so onClickLogin
                                // sees the same singleton state either way: ID type "1", a blank
                                // name and the region from the current run config.
                                singleton.setIdNo(idCard);
                                singleton.setIdCard(idCard);//身份证
                                singleton.setIdType("1");
                                singleton.setName("");//姓名
                                singleton.setRegion(FaceScanConfigProxy.getInstance().getRunConfig().getRegion());
                                //点击登录
                                FaceFragment.this.onClickLogin();
                            }
                        }, "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editTextIdCard.requestFocus();
                            }
                        }, false);
                        dialog.show();
                    } catch (Exception e) {
                        // Reached if the dialog cannot be built, for example when
                        // gen2BtnAlertDialog throws on a missing title or button. The validator's
                        // message is then shown as a toast instead.
                        Toast.makeText(getContext().getApplicationContext(), simpleIdCardValWithNewExpr, Toast.LENGTH_SHORT).show();
                        editTextIdCard.requestFocus();
                    }
                } else {
                    singleton.setIdNo(idCard);
                    singleton.setIdCard(idCard);//身份证
                    singleton.setIdType("1");
                    singleton.setName("");//姓名
                    singleton.setRegion(FaceScanConfigProxy.getInstance().getRunConfig().getRegion());
                    //点击登录
                    FaceFragment.this.onClickLogin();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps the system soft keyboard hidden for the whole window, so only the custom keyboard
        // appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 屏蔽默认的输入法

        try {
            // Looks up setShowSoftInputOnFocus by reflection. If the lookup or call fails, the
            // error is only printed and the custom keyboard is still shown.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editTextIdCard, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        keyboardUtil.showKeyboard();
        // Returning false lets the EditText handle the touch as usual, so it still gains focus and
        // places the cursor.
        return false;
    }

    /**
     * @Description: 隐藏自定义键盘
     */
    public void hideCustomInputMethod() {
        if (keyboardUtil.getKeyboardStatus() == View.VISIBLE) {
            keyboardUtil.hideKeyboard();
        }
    }

    /**
     * This is not a Fragment framework callback, so it only takes effect if key events are
     * forwarded to it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open custom keyboard and consumes the event. Otherwise it
            // returns false so back is handled normally.
            if (keyboardUtil.getKeyboardStatus() == View.VISIBLE) {
                keyboardUtil.hideKeyboard();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.neusoft.si.facescan.view.fragment.FaceFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.neusoft.si.facescan.view.fragment.FaceFragment");
    }
}
