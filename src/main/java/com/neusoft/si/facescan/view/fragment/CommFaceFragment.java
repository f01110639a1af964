/*
 * Drives a face-login flow inside a host activity. onClickLogin asks ExistManager which path
 * applies and loads the run config and storage singleton into fields. Test accounts go to a
 * password screen; others get SDK setup in initFaceConfig, which saves an access value and opens
 * the liveness screen. onActivityResult sends a successful capture to compare, which checks
 * FaceResultBase64.base64ImageMap with that access value and then calls fAuth or fReg depending on
 * the request code. Those store and persist the returned tokens, and most outcomes end in
 * startResultActivity, which finishes the host activity.
 */
package com.neusoft.si.facescan.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.bean.FaceConfigBean;
import com.neusoft.sdk.manager.CommBDFaceCallBack;
import com.neusoft.sdk.manager.CommBDFaceHelper;
import com.neusoft.sdk.manager.CommBDInitCallBack;
import com.neusoft.sdk.utils.FaceResultBase64;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.bean.ResultDTO;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.manager.ExistManager;
import com.neusoft.si.facescan.manager.callback.ExistCallBack;
import com.neusoft.si.facescan.net.LoginNetInf;
import com.neusoft.si.facescan.view.activity.CommResultActivity;
import com.neusoft.si.facescan.view.activity.CustomFaceLivenessResultActivity;
import com.neusoft.si.facescan.view.activity.TestPasswordActivity;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lib.lvrip.base.token.NAuthToken;

import java.util.HashMap;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CommFaceFragment extends FaceFragment {

    /**
     * Set when SDK setup succeeds in initFaceConfig and read by compare, so setup must finish
     * before a comparison runs.
     */
    private String access;

    private static final String TAG = "CommFaceFragment";
    /**
     * These codes tell onActivityResult which screen returned; after compare, FAUTH leads to fAuth
     * and REG leads to fReg.
     */
    private static final int REQUEST_CODE_FAUTH = 101;
    private static final int REQUEST_CODE_TEST = 102;
    private static final int REQUEST_CODE_REG = 103;


    /**
     * Both are filled in ExistCallBack.onSuccess. compare, fAuth and fReg read config, so they
     * rely on that callback having run first.
     */
    private FaceScanRunConfig config;
    private AbsSingleton mSingleton;

    @Override
    public void onClickLogin() {
        // The progress dialog stays up across the async check. Each branch below dismisses it, or
        // initFaceConfig's callbacks do for the face paths.
        showPD();
        ExistManager.run(getContext(), new ExistCallBack() {

            @Override
            public void onSuccess(final ResultDTO resultDTO) {
                config = FaceScanConfigProxy.getInstance().getRunConfig();
                // The storage name from the run config picks both the singleton class and the
                // factory that builds it.
                Class singletonClass = StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
                mSingleton = StorageFactory.getFactory(config.getStorageName()).getSingleton(getContext(), singletonClass);
                // The test flag is checked first, then exist. An existing user needs isFace for
                // login, a new user needs isSiface for registration, and anything else shows an
                // error result and records FAILED with the message.
                if (resultDTO.isTest()) {
                    dismissPD();
                    Intent intent = new Intent(getActivity(), TestPasswordActivity.class);
                    intent.putExtra("idCard", mSingleton.getIdNo());
                    startActivityForResult(intent, REQUEST_CODE_TEST);
                } else {
                    if (resultDTO.isExist()) {
                        if (resultDTO.isFace()) {
                            mSingleton.setFaceFetch("SUCCESS");
                            initFaceConfig(resultDTO.getSdk_token(), REQUEST_CODE_FAUTH);
                        } else {
                            dismissPD();
                            onErrorResult(getContext().getResources().getString(R.string.module_login_exists_error));
                            mSingleton.setFaceFetch("FAILED");
                            mSingleton.setLiveLoginErrorMsg(getContext().getResources().getString(R.string.module_login_exists_error));
                        }
                    } else {
                        if (resultDTO.isSiface()) {
                            mSingleton.setFaceFetch("OK");
                            initFaceConfig(resultDTO.getSdk_token(), REQUEST_CODE_REG);
                        } else {
                            dismissPD();
                            onErrorResult(getContext().getResources().getString(R.string.module_login_exists_error));
                            mSingleton.setFaceFetch("FAILED");
                            mSingleton.setLiveLoginErrorMsg(getContext().getResources().getString(R.string.module_login_exists_error));
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                dismissPD();
                onErrorResult(msg);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns are ignored; each of these screens was opened only after the dialog
        // was dismissed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FAUTH:
                case REQUEST_CODE_REG:
                    // The liveness screen reports 0 for success. A missing extra reads as -1 and
                    // is treated as a failure carrying resultMsg.
                    int code = data.getIntExtra("resultCode", -1);
                    if (code == 0) {
                        compare(requestCode);
                    } else {
                        String msg = data.getStringExtra("resultMsg");
                        onErrorResult(msg);
                    }

                    break;
                case REQUEST_CODE_TEST:
                    // The password screen's result string is passed straight to the result screen.
                    startResultActivity(getActivity(), data.getStringExtra("result"));
                    break;
            }
        }
    }


    private void initFaceConfig(String token, final int requestCode) {
        // Every callback dismisses the dialog shown in onClickLogin. A null config bean, a failure
        // or a token error only shows a toast and leaves the user on this screen.
        CommBDFaceHelper.initAsync(getActivity(), token, new CommBDInitCallBack() {
            @Override
            public void onSuccess(FaceConfigBean faceConfigBean) {
                dismissPD();
                if (null != faceConfigBean) {
                    access = faceConfigBean.getAccess();
                    Intent intent = new Intent(getActivity(), CustomFaceLivenessResultActivity.class);
                    // The request code is passed through, so onActivityResult and compare know
                    // whether this is login or registration.
                    startActivityForResult(intent, requestCode);
                } else {
                    Toast.makeText(getContext(), "刷脸启动初始化失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String s) {
                dismissPD();
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenError() {
                dismissPD();
                Toast.makeText(getContext(), "刷脸启动初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void compare(final int requestCode) {
        // A second dialog session covers the comparison and the network call that follows; fAuth
        // and fReg dismiss it.
        showPD();
        CommBDFaceHelper.faceCompare(getContext(), FaceResultBase64.base64ImageMap, access, new CommBDFaceCallBack() {
            @Override
            public void onSyncSuccess(HashMap<String, String> hashMap) {

            }

            @Override
            public void onAsyncSuccess(CompareResultBean compareResultBean) {
                // A passing result carries the reqid that fAuth or fReg sends. A failing one shows
                // its msg as an error. A null bean, a token error or a cancel only dismisses the
                // dialog.
                if (null != compareResultBean) {
                    if (compareResultBean.isPass()) {
                        if (requestCode == REQUEST_CODE_FAUTH) {
                            fAuth(getContext(), config.getScopeExists(), compareResultBean.getReqid());
                        } else if (requestCode == REQUEST_CODE_REG) {
                            fReg(getContext(), config.getScopeExists(), compareResultBean.getReqid());
                        }
                    } else {
                        dismissPD();
                        onErrorResult(compareResultBean.getMsg());
                    }
                } else {
                    dismissPD();
                }

            }

            @Override
            public void onFail(String s) {
                dismissPD();
                onErrorResult(s);
            }

            @Override
            public void onTokenError() {
                dismissPD();
            }

            @Override
            public void onCancel() {
                dismissPD();
            }
        });

    }


    private void fAuth(final Context context, final String scope, final String reqid) {
        // A null interface from create is reported as a network error before any request is made.
        final ISRestAdapter restAdapter = new ISRestAdapter<LoginNetInf>(context, "service.example", LoginNetInf.class);
        LoginNetInf netInf = (LoginNetInf) restAdapter.create();
        if (null == netInf) {
            dismissPD();
            onErrorResult(context.getResources().getString(R.string.module_login_network_error));
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("scope", scope);
        builder.addFormDataPart("reqid", reqid);

        // The request is queued asynchronously, with scope and reqid passed directly to the
        // interface method.
        netInf.fAuth(scope, reqid).enqueue(new ISCallback<NAuthToken>(context, NAuthToken.class) {
            @Override
            public void onSuccess(int what, NAuthToken result) {
                dismissPD();
                LogUtil.d(TAG, "onSuccess() executed");
                // Stores the raw token and a token/refresh pair, then persists the singleton
                // through the factory for config's storage name before the success screen opens.
                singleton.setToken(result);
                AuthToken authToken = new AuthToken();
                authToken.setToken(result.getToken());
                authToken.setRefreshToken(result.getRefreshToken());
                singleton.setAuthToken(authToken);
                StorageFactory.getFactory(config.getStorageName()).persistSingleton(getContext(), singleton);
                onSuccessResult();
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                dismissPD();
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                onErrorResult(s);
            }
        });
    }


    /**
     * Registration counterpart of fAuth, with the same null check, callbacks and persistence,
     * calling fReg on the interface.
     */
    private void fReg(final Context context, String scope, String reqid) {
        final ISRestAdapter restAdapter = new ISRestAdapter<LoginNetInf>(context, "service.example", LoginNetInf.class);
        LoginNetInf netInf = (LoginNetInf) restAdapter.create();
        if (null == netInf) {
            dismissPD();
            onErrorResult(context.getResources().getString(R.string.module_login_network_error));
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("scope", scope);
        builder.addFormDataPart("reqid", reqid);
        netInf.fReg(scope, reqid).enqueue(new ISCallback<NAuthToken>(context, NAuthToken.class) {
            @Override
            public void onSuccess(int what, NAuthToken result) {
                dismissPD();
                LogUtil.d(TAG, "onSuccess() executed");
                singleton.setToken(result);
                AuthToken authToken = new AuthToken();
                authToken.setToken(result.getToken());
                authToken.setRefreshToken(result.getRefreshToken());
                singleton.setAuthToken(authToken);
                StorageFactory.getFactory(config.getStorageName()).persistSingleton(getContext(), singleton);
                onSuccessResult();
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                dismissPD();
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                onErrorResult(s);
            }
        });
    }


    private void onSuccessResult() {
        // On success the result screen gets JSON with only a result key; onErrorResult adds
        // resultmsg.
        JSONObject json = new JSONObject();
        String resultJson = getResources().getString(R.string.module_login_verify_success);
        try {
            json.put("result", resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startResultActivity(getActivity(), json.toString());

    }

    private void onErrorResult(String errorMsg) {
        JSONObject json = new JSONObject();
        String resultJson = getResources().getString(R.string.module_login_verify_error);
        try {
            json.put("result", resultJson);
            // If errorMsg is null, JSONObject.put removes the key, so resultmsg is absent.
            json.put("resultmsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startResultActivity(getActivity(), json.toString());
    }

    @Override
    public void startResultActivity(Context context, String result) {
        // Starts the result screen from the given context and then finishes the host activity, so
        // getActivity() must still be attached when this runs.
        Intent intent = new Intent(context, CommResultActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
        getActivity().finish();

    }


}
