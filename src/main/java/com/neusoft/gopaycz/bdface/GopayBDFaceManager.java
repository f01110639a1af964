/*
 * Runs a face capture through the SDK, then posts the best image with the person's name and ID
 * number to the server for comparison, and reports the outcome to a GopayBDFaceAgent. run keeps
 * the context, agent and loading dialog in static fields that the later SDK and network callbacks
 * read, so a second run started before the first ends overwrites its state. Login state selects a
 * cookie-carrying request or a plain one. The fail, cancel and result paths copy what they need
 * into locals, clear the statics, then call the agent.
 */
package com.neusoft.gopaycz.bdface;

import android.content.Context;
import android.widget.Toast;

import com.baidu.idl.face.platform.CameraTypeEnum;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareRequest;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.sdk.config.FaceRunConfig;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.sdk.utils.FaceActionTypeEnum;

import java.util.HashMap;
import java.util.List;

import retrofit.client.Header;

/**
 * 百度人脸识别管理类
 */
public class GopayBDFaceManager {
    //上下文对象
    private static Context staticContext;
    //SDK 代理类
    private static GopayBDFaceAgent staticAgent;
    //加载对话框
    private static DrugLoadingDialog loadingDialog;

    /**
     * 百度人脸识别入口方法
     * @param context 上下文对象
     * @param name 待识别人姓名
     * @param cardNo 待识别人证件号码
     * @param agent 代理类：必须实现
     */
    public static void run(final Context context, final String name, final String cardNo, GopayBDFaceAgent agent) {
        //当前类赋值
        staticContext = context;
        //当前类赋值
        staticAgent = agent;

        // The dialog is only created here; it is shown when a server request starts and hidden
        // when that request returns.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);

        // SDK callbacks: success hands the image to a server check, while fail and cancel end the
        // run at once.
        CommBDFaceAgent commBDFaceAgent = new CommBDFaceAgent() {
            @Override
            public void onSyncSuccess(HashMap hashMap) {
                // Logs the whole SDK result map before the best image is taken from it under the
                // key bestImage0.
                LogUtil.d("GopayBDFaceManager", hashMap.toString());
                //人脸采集完成后得到的最佳图片，用于提交服务端进行比对
                String image = (String)hashMap.get("bestImage0");
                // Logged-in users go through the request that carries stored cookies; others use
                // the request without them.
                if(LoginModel.hasLogin()){
                    checkCompareResultLogin(name, cardNo, image);
                } else {
                    checkCompareResultLogout(name, cardNo, image);
                }
            }

            @Override
            public void onFail(String s) {
                // Shows the SDK's failure text to the user before ending the run.
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                // The agent is copied before releaseStatics nulls the field; calling staticAgent
                // after the release would throw a NullPointerException.
                GopayBDFaceAgent agent = staticAgent;
                releaseStatics();
                agent.onFail(s);
            }

            @Override
            public void onCancel() {
                // Cancel shows its own fixed message, then notifies the agent in the same order as
                // onFail.
                Toast.makeText(context, "取消人脸比对", Toast.LENGTH_LONG).show();
                GopayBDFaceAgent agent = staticAgent;
                releaseStatics();
                agent.onCancel();
            }
        };
        //人脸识别类型
        FaceActionTypeEnum faceActionType = FaceActionTypeEnum.OFFLINE;
        //人脸SDK配置
        final FaceRunConfig mFaceRunConfig =
                FaceRunConfig
                        .newBuilder()
                        .withFaceActionTypeEnum(faceActionType)
                        .withLicenseID("LICENSE_ID_PLACEHOLDER")
                        .withLicenseFileName("idl-license.face-android")
                        .withIsLandScape(false)//是否横屏
                        .withMinFaceWidthRadio(.4F)//最小人脸宽度比例
                        .withCameraTypeEnum(CameraTypeEnum.OPTION)
                        .withHasAction(true)//是否需要动作检测
                        .withTimeout(60)//超时时间，单位秒
                        .build();
        //调用SDK，进行人脸识别
        CommBDFaceManager.run(context, commBDFaceAgent, mFaceRunConfig);


    }


    /**
     * 百度人脸识别服务端数据请求 已登录状态
     * @param name 待识别人姓名
     * @param idNum 待识别人证件号
     * @param image 待识别人脸图片
     */
    private static void checkCompareResultLogin(final String name, final String idNum, String image) {
        // The cookie store lets this request carry the cookies stored for the app.
        PersistentCookieStore cookieStore = new PersistentCookieStore(staticContext);
        final InsuranceNetOperate operate = new NRestAdapter<>(staticContext, HttpHelper.loadBaseHttpUrl(staticContext), InsuranceNetOperate.class)
                .setCookie(cookieStore)
                .create();
        // If no operate can be built, the method returns quietly: no dialog, no agent callback,
        // and the statics stay set until the next run.
        if (operate == null) {
            return;
        }
        // The isShow check avoids showing an already visible dialog again.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        BdbPhotoCompareRequest bdbPhotoCompareRequest = new BdbPhotoCompareRequest();
        bdbPhotoCompareRequest.setName(name);
        bdbPhotoCompareRequest.setIdNo(idNum);
        bdbPhotoCompareRequest.setImage(image);

        operate.getDsjFaceResultLogin(bdbPhotoCompareRequest,
                new NCallback<BdbPhotoCompareResponse>(staticContext, BdbPhotoCompareResponse.class) {
                    @Override
                    public void onSuccess(int code, List<Header> heads, BdbPhotoCompareResponse bdbPhotoCompareResponse) {
                        // Hides the dialog before successCallback runs, since that call nulls
                        // loadingDialog and the dialog could no longer be hidden.
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        successCallback(bdbPhotoCompareResponse);
                    }

                    @Override
                    public void onFailure(int code, List<Header> heads, int errorCode, String message, Throwable t) {
                        // A server message is shown as is; an empty one falls back to a string
                        // resource.
                        if (StrUtil.isNotEmpty(message)) {
                            Toast.makeText(staticContext, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(staticContext, staticContext.getResources().getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e("GopayBDFaceManager", message);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Same order as onFail above: copy the agent, release, then notify.
                        GopayBDFaceAgent agent = staticAgent;
                        releaseStatics();
                        agent.onFail(message);
                    }
                });
    }

    /**
     * 百度人脸识别服务端数据请求  未登录状态
     * @param name 待识别人姓名
     * @param idNum 待识别人证件号
     * @param image 待识别人脸图片
     */
    private static void checkCompareResultLogout(final String name, final String idNum, String image) {
        // Same flow as the logged-in request, but the adapter gets no cookie store and the call
        // goes to the logged-out method.
        final InsuranceNetOperate operate = new NRestAdapter<>(staticContext, HttpHelper.loadBaseHttpUrl(staticContext), InsuranceNetOperate.class)
                .create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        BdbPhotoCompareRequest bdbPhotoCompareRequest = new BdbPhotoCompareRequest();
        bdbPhotoCompareRequest.setName(name);
        bdbPhotoCompareRequest.setIdNo(idNum);
        bdbPhotoCompareRequest.setImage(image);

        operate.getDsjFaceResultLogout(bdbPhotoCompareRequest,
                new NCallback<BdbPhotoCompareResponse>(staticContext, BdbPhotoCompareResponse.class) {
                    @Override
                    public void onSuccess(int code, List<Header> heads, BdbPhotoCompareResponse bdbPhotoCompareResponse) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        successCallback(bdbPhotoCompareResponse);
                    }

                    @Override
                    public void onFailure(int code, List<Header> heads, int errorCode, String message, Throwable t) {
                        if (StrUtil.isNotEmpty(message)) {
                            Toast.makeText(staticContext, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(staticContext, staticContext.getResources().getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e("GopayBDFaceManager", message);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        GopayBDFaceAgent agent = staticAgent;
                        releaseStatics();
                        agent.onFail(message);
                    }
                });
    }

    /**
     * 百度人脸识别服务端数据请求 成功回调
     * @param response 成功时返回的数据
     */
    private static void successCallback(BdbPhotoCompareResponse response) {
        // Context and agent are read before the release, because the toast below still needs the
        // context and the agent must still be called.
        Context context = staticContext;
        GopayBDFaceAgent agent = staticAgent;
        releaseStatics();
        // A null response clears the state without calling the agent.
        if (response != null) {
            // pass is compared case-insensitively with true, so TRUE passes; any other value,
            // including null, takes the failure branch with the server's message or a default
            // text.
            if("true".equalsIgnoreCase(response.getPass())) {
                agent.onAsyncSuccess(response);
            } else {
                    String msg = "人脸比对不通过";
                    if (StrUtil.isNotEmpty(response.getMsg())) {
                        msg = response.getMsg();
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    agent.onFail(msg);
            }
        }
    }

    /**
     * Dropping these references ends the run and stops the static fields from holding the caller's
     * Context after it finishes.
     */
    private static void releaseStatics() {
        staticContext = null;
        staticAgent = null;
        loadingDialog = null;
    }
}
