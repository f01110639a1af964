/*
 * Fragment that verifies a person by face and hands the outcome to its host
 * InsuranceAuthInfoActivity, which every callback reaches by casting getActivity(). Pressing the
 * face button requests a face token from the server using the person's ID card number and name,
 * then starts the CommBDFaceManager SDK with that token. If the SDK reports a pass, the server is
 * asked for the final result by request id, and a positive result goes to the host's
 * authByFaceOnly. Other request methods check authorization or password status and open
 * password-reset or offline-code screens, whose results return through onActivityResult. The
 * arguments' personInfo, the stored token and one shared loading dialog tie these steps together.
 */
package com.neusoft.gopaycz.insurance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsurancePwdOfflineActivity;
import com.neusoft.gopaycz.insurance.InsurancePwdOfflineOwnActivity;
import com.neusoft.gopaycz.insurance.InsurancePwdResetActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaycz.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Header;

/**
 * 人脸方式验证界面
 */
public class InsuranceAuth320400001FragmentFace extends InsuranceAuthFragment {

    public NBSTraceUnit _nbs_trace;
    /**
     * Request codes that onActivityResult switches on; 11 and 12 share one handler, while 10
     * carries a password back instead of a person entity.
     */
    public static final int REQUEST_CODE_PWD_RESET = 10;
    public static final int REQUEST_CODE_OFFLINE_CODE = 11;
    public static final int REQUEST_CODE_OFFLINE_CODE_OWN = 12;
    private Button buttonFace;
    /**
     * Inflated once and kept, so the fragment's views and their state survive repeated
     * onCreateView calls.
     */
    private View mView;
    /**
     * Read from the arguments in initData; its ID card number, name and id feed every server
     * request and every screen launched here.
     */
    private PersonInfoEntity personInfo;
    //是否只读
    private boolean isReadOnly;
    private TextView textViewMemberPrompt;
    private LinearLayout layoutTip;
    private RelativeLayout layoutFace;

    /**
     * Null until a face-token request succeeds; authByFaceOnly, authByFaceOwn and authByFace all
     * pass on whatever value it holds at that moment.
     */
    private String token;
    private Dialog dialogCode;
    /**
     * Values for getAuthStatus's type argument, choosing which step runs when the person has no
     * existing authorization.
     */
    private static final int AUTH_TYPE_FACE = 0;
    private static final int AUTH_TYPE_CODE = 1;

    private TextView textViewCode;
    private EditText editTextCode;

    /**
     * Created in initView and shared by all requests; each one shows it only if it is hidden, and
     * each callback hides it only if it is showing.
     */
    private DrugLoadingDialog loadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace", container);

        // Initialisation runs only on the first inflate, so listeners and visibility settings are
        // not applied twice to the reused view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_insurance_auth_face,
                    container, false);
            initView();
            initData();
            initEvent();
        }
        // The reused view may still be attached to its previous container, and Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

            View view2 = mView;
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace");
        return view2;

    }

    @Override
    protected void initView() {
        textViewMemberPrompt = (TextView) mView.findViewById(R.id.textViewMemberPrompt);
        buttonFace = (Button) mView.findViewById(R.id.buttonFace);
        layoutTip = (LinearLayout) mView.findViewById(R.id.layoutTip);
        layoutFace = (RelativeLayout) mView.findViewById(R.id.layoutFace);
        ((InsuranceAuthInfoActivity) getActivity()).hideSaveButton();
        loadingDialog = DrugLoadingDialog.createProgrssDialog(getActivity());
    }

    @Override
    protected void initData() {
        // A precondition: the fragment must be created with arguments holding "personInfoEntity",
        // or the later reads from bundle and personInfo throw NullPointerException.
        Bundle bundle = getArguments();
        personInfo = (PersonInfoEntity) bundle.getSerializable("personInfoEntity");
        isReadOnly = bundle.getBoolean("isReadOnly", false);
        // In read-only mode the tip, the face layout holding the button and the prompt are all
        // hidden, so no verification can start.
        if (isReadOnly) {
            layoutTip.setVisibility(View.GONE);
            layoutFace.setVisibility(View.GONE);
            textViewMemberPrompt.setVisibility(View.GONE);
        } else {
            layoutTip.setVisibility(View.VISIBLE);
            layoutFace.setVisibility(View.VISIBLE);
            if ("0".equals(personInfo.getRelation())) {
                textViewMemberPrompt.setVisibility(View.GONE);
            } else {
                textViewMemberPrompt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initEvent() {
        // The listener calls startFaceDetect directly, which skips the authorization-status check
        // done in getAuthStatus.
        if (mView != null) {
            buttonFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    startFaceDetect();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void setPersonInfo(PersonInfoEntity personInfo) {
        // Ignores its argument; once the view exists, it copies the stored person's ID card number
        // into its siNo.
        if (mView != null) {
            this.personInfo.setSiNo(this.personInfo.getIdCardNo());
        }
    }

    protected void hideInputMethod() {
        // Hides the soft keyboard by passing the decor view's window token with no flags; it
        // assumes the fragment is still attached to an activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    private void getAuthStatus(final int type) {
        // Each request builds a fresh adapter with a persistent cookie store so session cookies go
        // with the call; if the adapter cannot be created, the method returns before the loading
        // dialog is shown.
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        InsuranceNetOperate netOp = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOp == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The callback's personInfo parameter shadows the field, so the checks below look at the
        // server's answer, not at the stored person.
        netOp.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(getActivity(), new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity personInfo) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body means the person has no existing authorization; type then picks the
                // next step, e.g. AUTH_TYPE_CODE (1) leads to checkDsjPwdU16.
                if (personInfo == null) {
                    if (type == AUTH_TYPE_FACE) {
                        startFaceDetect();
                    } else if (type == AUTH_TYPE_CODE) {
                        checkDsjPwdU16();
                    }

                } else {
                    // A non-null body means an authorization already exists; a non-cancelable
                    // dialog that only its confirm button closes is shown, and the flow stops.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.prompt_alert)
                            .content(getActivity().getString(R.string.insurance_auth_only_one))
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
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String des, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 with a non-empty description are shown to the user; e.g.
                // code 3 with text shows a toast, while code 500 is only logged.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(des)) {
                    Toast.makeText(getActivity(), des, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", des);

            }
        });
    }

    private void startFaceDetect() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        InsuranceNetOperate netOp = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOp == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Constant request fields are sent unchanged with the person's ID number and name; the
        // response provides both the SDK token and the request id used later.
        PhotoCompareRequest request = new PhotoCompareRequest();
        request.setApiType("live");
        request.setIdType("1");
        request.setIdNumber(personInfo.getIdCardNo());
        request.setName(personInfo.getName());
        request.setBusinessType("GGFW_RLSB_001");
        request.setClientType("GGFW_JRXT_002");
        netOp.getFaceToken(request, new NCallback<PhotoCompareResponse>(getActivity(), PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response only hides the loader, so nothing further happens.
                if (response != null) {
                    // The token is stored before the SDK starts so later calls to the host can
                    // send it along.
                    token = response.getToken();
                    srartFaceSDK(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String des, Throwable t) {
                // The null check covers a callback that arrives after the fragment has detached,
                // when getActivity() returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", des);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    private void srartFaceSDK(final PhotoCompareResponse response) {
        // Runs the SDK in async mode; only onAsyncSuccess, onFail and onCancel react, while
        // onTokenError and onSyncSuccess do nothing.
        CommBDFaceManager.async(getActivity(), new CommBDFaceAgent() {
            @Override
            public void onTokenError() {

            }

            @Override
            public void onAsyncSuccess(CompareResultBean compareResultBean) {
                // A pass from the SDK is not final: queryFaceResult asks the server for the result
                // using the reqId from the token response.
                if (compareResultBean.isPass()) {
                    queryFaceResult(response.getReqId());
                } else {
                    Toast.makeText(getActivity(), "人脸比对不通过", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSyncSuccess(HashMap<String, String> hashMap) {

            }

            @Override
            public void onFail(String err) {
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "取消人脸比对", Toast.LENGTH_LONG).show();
            }


        }, response.getToken(),"YOUR_FACE_LICENSE_ID","idl-license.face-android");
    }

    private void queryFaceResult(String reqID) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        InsuranceNetOperate netOp = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOp == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        netOp.getFaceResult(reqID, new NCallback<PhotoCompareResultResponse>(getActivity(), PhotoCompareResultResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResultResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // The server's result is compared with zero: e.g. 1 leads to authByFaceOnly,
                    // while 0 or -1 shows the server's reason as a toast.
                    if (response.getResult() > 0) {
                        ((InsuranceAuthInfoActivity) getActivity()).authByFaceOnly(personInfo, token);
                    } else {
                        Toast.makeText(getActivity(), response.getReason(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String des, Throwable t) {
                // Same -9 to 9 rule as above, but the text is trimmed before it is shown.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(des)) {
                    Toast.makeText(getActivity(), des.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceAuthInfoActivity.class, des);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 获取离线码状态
     */
    private void getSitypeStatus() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        InsuranceNetOperate netOp = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOp == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Queries by name and ID card number; the Boolean body selects between password reset and
        // direct face authorization.
        netOp.getSitypeStatus(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(getActivity(), new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean isSetPwd) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body only hides the loader; true opens the reset screen, whose password
                // returns under REQUEST_CODE_PWD_RESET, and false calls authByFaceOwn with the
                // stored token.
                if (isSetPwd != null) {
                    if (isSetPwd) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), InsurancePwdResetActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_PWD_RESET);
                    } else {
                        ((InsuranceAuthInfoActivity) getActivity()).authByFaceOwn(personInfo, token);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String des, Throwable t) {
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(des)) {
                    Toast.makeText(getActivity(), des.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", des);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 获取社保卡密码判定状态
     */
    private void getSitypeStatusU16() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        InsuranceNetOperate netOp = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOp == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOp.getSitypeStatus(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(getActivity(), new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean isSetPwd) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // True opens InsurancePwdOfflineActivity under code 11 and false opens
                // InsurancePwdOfflineOwnActivity under code 12; both receive codeType 1 and the
                // person id.
                if (isSetPwd != null) {
                    if (isSetPwd) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), InsurancePwdOfflineActivity.class);
                        intent.putExtra("codeType", 1);
                        intent.putExtra("personid", personInfo.getId());
                        startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), InsurancePwdOfflineOwnActivity.class);
                        intent.putExtra("codeType", 1);
                        intent.putExtra("personid", personInfo.getId());
                        startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE_OWN);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String des, Throwable t) {
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(des)) {
                    Toast.makeText(getActivity(), des.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", des);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }

    /**
     * 查询姓名+身份证号是否设置了社保卡密码
     */
    private void checkDsjPwdU16() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        InsuranceNetOperate netOp = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOp == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Uses checkDsjPwd instead of getSitypeStatus, and its branch rule differs from
        // getSitypeStatusU16.
        netOp.checkDsjPwd(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(getActivity(), new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean isSetPwd) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only an explicit false goes to InsurancePwdOfflineActivity; true or a null body
                // both fall to the Own screen, e.g. null opens it under
                // REQUEST_CODE_OFFLINE_CODE_OWN.
                if (isSetPwd != null && !isSetPwd) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), InsurancePwdOfflineActivity.class);
                    intent.putExtra("codeType", 1);
                    intent.putExtra("personid", personInfo.getId());
                    startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), InsurancePwdOfflineOwnActivity.class);
                    intent.putExtra("codeType", 1);
                    intent.putExtra("personid", personInfo.getId());
                    startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE_OWN);
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String des, Throwable t) {
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(des)) {
                    Toast.makeText(getActivity(), des.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", des);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to the host; a cancelled screen leaves the flow
        // where it was.
        switch (requestCode) {
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == Activity.RESULT_OK) {
                    // The reset screen returns the new password under "pwd", and it is passed to
                    // authByFace together with the stored token.
                    String pwd = data.getStringExtra("pwd");
                    ((InsuranceAuthInfoActivity) getActivity()).authByFace(personInfo, token, pwd);
                }
                break;
            case REQUEST_CODE_OFFLINE_CODE:
            // Both offline-code screens return a PersonInfoEntity under the key
            // "PersonInfoEntity", and it goes to authByOffCode instead of the stored personInfo.
            case REQUEST_CODE_OFFLINE_CODE_OWN:
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    ((InsuranceAuthInfoActivity) getActivity()).authByOffCode(personInfoEntity);
                }


            // The offline cases fall through to here, and this branch only breaks, so the
            // fall-through has no extra effect.
            default:
                break;
        }
    }


    /**
     * Does nothing: this fragment has no input field to focus.
     */
    @Override
    public void setFocus(Context mContext) {

    }

    /**
     * Returns true no matter what state the fragment is in.
     */
    @Override
    public boolean assertNull() {
        return true;
    }

    /**
     * Ignores any data passed in; the person comes only from the arguments.
     */
    @Override
    public <T> void setData(T data) {

    }

    /**
     * This and the lifecycle overrides below report to the NBS tracing engine before or around the
     * super call, so begin and end markers bracket the framework work.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace");
    }
}
