/*
 * Provides the bank-card step of an insurance authentication flow, collecting the card number, the
 * card's signed phone number and an SMS code. The view is inflated and cached on first use.
 * initView then finds the rows, initData applies the read-only flag and colours part of a tip, and
 * initEvent installs the card-number spacer, the SMS button listener and the countdown Handler.
 * Pressing the button runs sendSMS. Its success callback starts a Timer that posts one message per
 * second to the Handler, which relabels the button and re-enables it at zero. assertNull and
 * setPersonInfo read the same fields, and onDestroy cancels the timer.
 */
package com.neusoft.gopaycz.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.AddSpaceTextWatcher;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.function.account.AccountUnify;
import com.neusoft.gopaycz.function.account.data.SMSPushData;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 *
 * 认证信息碎片页(银行卡认证)
 *
 *
 */
public class InsuranceAuth320400001FragmentBank extends InsuranceAuthFragment {
    public NBSTraceUnit _nbs_trace;
    // 银行卡
    private RelativeLayout layoutHint, layoutBank,layoutPhone, layoutSMS;
    // 银行卡号
    private EditText editTextBank, editTextPhone,editTextSMS;
    // 短信验证码
    private Button buttonSMS;
    // 权威提示栏位
    private LinearLayout layoutTip;
    private TextView textViewContent2;

    // 默认验证码时间
    private int allTime = 60;
    /**
     * Each successful send replaces timer and timerTask with new objects. The countdown length
     * comes from allTime, 60 seconds.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created in initEvent, so it is null until the view is first built. Timer threads post to it,
     * and handleMessage runs on the thread that created it, here the one running onCreateView.
     */
    private Handler handler;
    // 个人信息
    private PersonInfoEntity personInfo;

    // view
    private View mView;

    // 自动添加空格
    private AddSpaceTextWatcher textWatcher;

    // 是否可编辑状态
    private boolean isReadOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank", container);
        // Only the first call inflates and initialises. Later calls return the cached view with
        // its typed text, visibility and any running countdown intact, and the arguments are not
        // read again.
        if (mView == null) {
            // 加载页面
            mView = inflater.inflate(R.layout.fragment_insurance_auth_bank,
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
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank");
        return view;
    }
    /**
     * 初期化页面构成
     */
    @Override
    protected void initView() {
        layoutHint = (RelativeLayout) mView
                .findViewById(R.id.layoutHint);
        // 银行卡
        layoutBank = (RelativeLayout) mView
                .findViewById(R.id.layoutBank);
        editTextBank = (EditText) mView
                .findViewById(R.id.editTextBank);
        layoutPhone = (RelativeLayout) mView
                .findViewById(R.id.layoutPhone);
        editTextPhone = (EditText) mView
                .findViewById(R.id.editTextPhone);
        layoutSMS = (RelativeLayout) mView
                .findViewById(R.id.layoutSMS);
        editTextSMS = (EditText) mView
                .findViewById(R.id.editTextSMS);
        buttonSMS = (Button) mView.findViewById(R.id.buttonSMS);
        layoutTip = (LinearLayout) mView.findViewById(R.id.layoutTip);
        textViewContent2 = (TextView) mView.findViewById(R.id.textViewContent2);
    }

    /**
     * 初期化页面数据
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The arguments bundle must be present and hold a PersonInfoEntity under personInfoEntity.
        // setPersonInfo later writes the bank details into this object.
        personInfo = (PersonInfoEntity) bundle.getSerializable("personInfoEntity");
        isReadOnly = bundle.getBoolean("isReadOnly", false);
        // The flag defaults to false when absent. Read-only mode hides the tip and all four input
        // rows together.
        if(isReadOnly){
            layoutTip.setVisibility(View.GONE);
            layoutHint.setVisibility(View.GONE);
            layoutBank.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutSMS.setVisibility(View.GONE);
        }else{
            layoutTip.setVisibility(View.VISIBLE);
            layoutHint.setVisibility(View.VISIBLE);
            layoutBank.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutSMS.setVisibility(View.VISIBLE);
        }
        //权威验证信息
        SpannableStringBuilder builder = buildSpannableString(getString(R.string.insurance_tip_content4),7,16,getResources().getColor(R.color.blue_orginal));
        textViewContent2.setText(builder);
    }

    /**
     * 初期化事件
     */
    @Override
    protected void initEvent() {

        // 绑定银行卡根据规则自动加空格
        textWatcher = new AddSpaceTextWatcher(editTextBank, 24);
        //设置空格分割方式为银行卡样式，4个数字一组空格
        textWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.bankCardNumberType);
        // 发送验证码
        buttonSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // sendSMS does its own phone check and disables the button, so repeated taps do
                // not send repeated requests while one is pending.
                sendSMS();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 用于发送验证码信息
        handler = new Handler() {
            // 验证码提示
            String countMsg = "重新发送({0})";

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the seconds left, so each tick first writes that number into
                // countMsg. At 0 the label is overwritten, which is the only point where the lock
                // set in sendSMS is released after a successful send.
                buttonSMS.setText(MessageFormat.format(countMsg, msg.what));
                if (msg.what == 0) {
                    // timer is assigned in onSuccess before the task is scheduled, so it is
                    // non-null when the 0 message arrives.
                    timer.cancel();
                    buttonSMS.setText("获取验证码");
                    buttonSMS.setClickable(true);
                    buttonSMS.setTextColor(getResources().getColor(
                            R.color.gray_orginal));
                }
            }
        };
    }

    /**
     * 检测空白信息
     */
    @Override
    public boolean assertNull() {
        // Before the view exists nothing can be checked, so validation fails.
        if (mView == null) {
            return false;
        }

        // 银行卡
        if (editTextBank != null
                && textWatcher.getTextNotSpace().isEmpty()) {
            Toast.makeText(
                    getActivity(),
                    MessageFormat.format(
                            getResources().getString(
                                    R.string.insurance_data_empty),
                            "银行卡号"), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // Phone number and code are only checked for being non-blank after trimming; their format
        // and length are not checked.
        if (editTextPhone != null
                && editTextPhone.getText().toString().trim().isEmpty()) {

            Toast.makeText(
                    getActivity(),
                    MessageFormat.format(
                            getResources().getString(
                                    R.string.insurance_data_empty),
                            "银行卡签约手机号"), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (editTextSMS != null
                && editTextSMS.getText().toString().trim().isEmpty()) {
            Toast.makeText(
                    getActivity(),
                    MessageFormat.format(
                            getResources().getString(
                                    R.string.insurance_data_empty),
                            "验证码"), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Accepts nothing; person details come from the arguments bundle.
     */
    @Override
    public <T> void setData(T data) {
    }

    /**
     * 设置个人信息
     */
    @Override
    public void setPersonInfo(PersonInfoEntity entity) {
        // Nothing is written before the view exists. The entity parameter is ignored, and the
        // values go into the personInfo read from the arguments.
        if (mView != null) {
            // siNo is filled from the ID card number here as well, just as in the password-based
            // fragment.
            personInfo.setSiNo(personInfo.getIdCardNo());
            // 银行卡号
            personInfo.setBankNo(textWatcher.getTextNotSpace());
            // 银行卡签约手机号
            personInfo.setBankPhone(editTextPhone.getText().toString().trim());
            // 电话验证码
            personInfo.setSmsVeriCode(editTextSMS.getText().toString().trim());
        }
    }

    /**
     * 设置认证信息栏位焦点
     * @param context
     */
    @Override
    public void setFocus(final Context context) {
        // 延迟300ms设置焦点
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after setFocus, on the Looper of the calling thread. makeFocus skips
                // the work when the bank row is hidden, so read-only mode opens no keyboard.
                makeFocus(context);
            }
        }, 300);
    }

    /**
     * 内部设置焦点
     * @param context
     */
    private void makeFocus(Context context) {
        // Focus goes to the card number field, the first input row. Touch-mode focusability must
        // be set before requestFocus can succeed while the device is in touch mode.
        if (editTextBank != null && layoutBank.getVisibility() == View.VISIBLE ) {
            editTextBank.setFocusable(true);
            editTextBank.setFocusableInTouchMode(true);
            //请求获得焦点
            editTextBank.requestFocus();
            editTextBank.requestFocusFromTouch();
            //开启软键盘
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editTextBank, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSMS() {
        // 手机验证输入
        if (editTextPhone != null
                && editTextPhone.getText().toString().trim().isEmpty()) {
            Toast.makeText(
                    getActivity(),
                    MessageFormat.format(
                            getResources().getString(
                                    R.string.insurance_data_empty),
                            "银行卡签约手机号"), Toast.LENGTH_LONG)
                    .show();
            // Returning before the button is disabled leaves it usable, because no request was
            // made.
            return;
        }

        // 发送验证码禁用
        buttonSMS.setClickable(false);
        // From here on the button stays disabled until one of four things happens: the client
        // cannot be built, the reply is not OK, the request fails, or the countdown reaches 0.
        buttonSMS.setTextColor(getResources()
                .getColor(R.color.gray_light));
        // 验证码请求
        AccountUnify accountUnify = new NRestAdapter<AccountUnify>(getActivity(),
                HttpHelper.loadBaseHttpUrl(getActivity()), AccountUnify.class)
                .create();
        // If NRestAdapter returns no client, the send is abandoned without a toast and the button
        // is re-enabled.
        if (accountUnify == null) {
            buttonSMS.setClickable(true);
            buttonSMS.setTextColor(getResources().getColor(
                    R.color.gray_orginal));
            return;
        }
        // 请求数据
        SMSPushData smsPushData = new SMSPushData();
        // 设置手机号
        smsPushData.setMobile(editTextPhone.getText()
                .toString().trim());
        // 短信内容模板
        smsPushData.setTemplateId(6);
        // 参数
        List<HashMap<String, String>> hashMapsList = new ArrayList<HashMap<String, String>>();
        // The template parameters are a list of key/value maps; the single entry supplies the app
        // name as the value for the company key.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", "company");
        params.put("value", getString(R.string.app_name));
        hashMapsList.add(params);
        smsPushData.setParams(hashMapsList);
        accountUnify.sendSMS(smsPushData,
                new NCallback<String>(getActivity(), String.class) {

                    @Override
                    public void onSuccess(int statusCode,
                                          List<Header> headers, String object) {
                        // Any body other than OK is a failure, including a null body, because the
                        // comparison ignores case. The button is re-enabled, a generic toast is
                        // shown, and no countdown starts.
                        if ("OK".equalsIgnoreCase(object) == false) {
                            // 发送失败，发送验证码启用
                            buttonSMS.setClickable(true);
                            buttonSMS.setTextColor(getResources().getColor(
                                    R.color.gray_orginal));
                            Toast.makeText(
                                    getActivity(),
                                    R.string.activity_login_push_not_available,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Timer runs its task on a background thread. The task therefore only
                        // posts messages, and the Handler does all button updates.
                        timer = new Timer();
                        // 1秒循环
                        timerTask = new TimerTask() {
                            // Each task has its own counter starting at allTime. It sends 60, 59,
                            // and so on down to 0, which is 61 messages over about 60 seconds.
                            int i = allTime;

                            @Override
                            public void run() {
                                //往Handler里面发消息
                                Message msg = new Message();
                                msg.what = i--;
                                handler.sendMessage(msg);
                                // After sending 0 the counter becomes -1, so the task cancels
                                // itself. The Handler also cancels the whole timer when it
                                // receives 0.
                                if (i < 0) {
                                    //关闭定时器
                                    cancel();
                                }
                            }
                        };
                        // With a delay of 0, the first label shows 60 at once. Ticks then follow
                        // 1000 ms apart, with fixed-delay timing.
                        timer.schedule(timerTask, 0, 1000);

                    }

                    @Override
                    public void onFailure(int requestStatus,
                                          List<Header> headers, int errorStatus, String errorMessage,
                                          Throwable error) {
                        // 发送验证码启用
                        buttonSMS.setClickable(true);
                        buttonSMS.setTextColor(getResources().getColor(
                                R.color.gray_orginal));
                        // 错误处理
                        if (errorStatus > -10 && errorStatus < 10) {
                            if (StrUtil.isNotEmpty(errorMessage)) {
                                Toast.makeText(getActivity(), errorMessage,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e(InsuranceAuth320400001FragmentBank.class, errorMessage);
                    }
                });
    }

    /**
     * 指定部分文字字体加亮
     */
    private SpannableStringBuilder buildSpannableString(String completeString, int startIndex, int endIndex, int color){
        SpannableStringBuilder builder = new SpannableStringBuilder(completeString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The start index is inclusive and the end index exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the colour from spreading to text inserted later at either edge.
        builder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer and its task stops further ticks after the fragment is destroyed.
        // Messages already queued on the Handler are not removed here.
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
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, the same begin, super, end
        // pattern used by the other lifecycle overrides.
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
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
