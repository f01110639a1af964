/*
 * Provides the social-security-card password step of an insurance authentication flow. The view is
 * inflated once and cached, and then initView, initData and initEvent run in that order, because
 * initData toggles the layouts that initView looked up. The arguments supply the person entity and
 * a read-only flag that hides the tip and password rows. Through the InsuranceAuthFragment
 * methods, assertNull demands a non-blank password, setPersonInfo writes the ID card number into
 * siNo and stores the PasswordUtil.encryptByRSA result as the password, and setFocus raises the
 * keyboard after a delay. The remaining overrides wrap lifecycle callbacks in NBS tracing calls.
 */
package com.neusoft.gopaycz.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import java.text.MessageFormat;

/**
 *
 * 认证信息碎片页(320400001)
 *
 *
 */
public class InsuranceAuth320400001Fragment extends InsuranceAuthFragment {
    public NBSTraceUnit _nbs_trace;

    // 社保卡密码
    private EditText editTextPassword;

    // 权威提示栏位
    private LinearLayout layoutTip;

    // 社保卡密码栏位
    private RelativeLayout layoutPassword;

    // 个人信息
    private PersonInfoEntity personInfo;

    // view
    private View mView;

    // 是否可编辑状态
    private boolean isReadOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment", container);
        // Inflation and initialisation happen only on the first call. Later calls reuse mView, so
        // typed text and visibility survive view recreation, and the arguments are read only once.
        if (mView == null) {
            // 加载页面
            mView = inflater.inflate(R.layout.fragment_insurance_auth_si,
                    container, false);
            // 初期化页面构成
            initView();
            // 初期化页面数据
            initData();
            // 初期化事件
            initEvent();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        View view = mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment");
        return view;
    }
    /**
     * 初期化页面构成
     */
    @Override
    protected void initView() {
        editTextPassword = (EditText) mView.findViewById(R.id.editTextPassword);
        layoutTip = (LinearLayout) mView.findViewById(R.id.layoutTip);
        layoutPassword = (RelativeLayout) mView.findViewById(R.id.layoutPassword);
    }

    /**
     * 初期化页面数据
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The arguments bundle must be set before the view is built and must hold a
        // PersonInfoEntity under personInfoEntity. setPersonInfo later writes into this same
        // object.
        personInfo = (PersonInfoEntity) bundle.getSerializable("personInfoEntity");
        // An absent flag defaults to false, so the tip and password rows are shown unless the
        // caller asks for read-only.
        isReadOnly = bundle.getBoolean("isReadOnly", false);
        if(isReadOnly){
            layoutTip.setVisibility(View.GONE);
            layoutPassword.setVisibility(View.GONE);
        }else{
            layoutTip.setVisibility(View.VISIBLE);
            layoutPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初期化事件
     */
    @Override
    protected void initEvent() {
    }

    /**
     * 检测空白信息
     */
    @Override
    public boolean assertNull() {
        // Before the view exists there is nothing to check, so validation fails instead of
        // passing.
        if (mView == null) {
            return false;
        }
        // Because of the trim, a password made only of spaces counts as blank. The field name is
        // the single format argument for the insurance_data_empty message.
        if (editTextPassword != null && editTextPassword.getText().toString().trim().isEmpty()){
            Toast.makeText(getActivity(), MessageFormat.format(getResources().getString(R.string.insurance_data_empty),"社保卡密码"), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Accepts nothing; person details arrive through the arguments bundle instead.
     */
    @Override
    public <T> void setData(T data) {
    }

    /**
     * 设置个人信息
     */
    @Override
    public void setPersonInfo(PersonInfoEntity entity) {
        // Nothing is written before the view exists. The entity parameter is not used; the updates
        // go to the personInfo read from the arguments.
        if (mView != null) {
            personInfo.setSiNo(personInfo.getIdCardNo());
            // 密码登陆加密
            personInfo.setPassword(PasswordUtil.encryptByRSA(editTextPassword.getText().toString().trim()));
        }
    }

    /**
     * 设置密码栏位焦点
     */
    @Override
    public void setFocus(final Context context) {
        // 延迟300ms设置焦点
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // makeFocus runs 300 ms after setFocus, on the Looper of the thread that called
                // setFocus, because new Handler() binds to that thread.
                makeFocus(context);
            }
        }, 300);
    }

    /**
     * 内部设置焦点
     * @param context
     */
    private void makeFocus(Context context) {
        // When the password row is hidden, as in read-only mode, no focus is taken and no keyboard
        // opens.
        if (editTextPassword != null && layoutPassword.getVisibility() == View.VISIBLE) {
            // Making the field focusable in touch mode first lets requestFocus succeed while the
            // device is in touch mode.
            editTextPassword.setFocusable(true);
            editTextPassword.setFocusableInTouchMode(true);
            //请求获得焦点
            editTextPassword.requestFocus();
            editTextPassword.requestFocusFromTouch();
            //开启软键盘
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With SHOW_FORCED, the keyboard stays open until it is hidden explicitly.
            inputManager.showSoftInput(editTextPassword, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override follows the same pattern: begin tracing, call super, end
        // tracing. This way the timing covers the base-class work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
