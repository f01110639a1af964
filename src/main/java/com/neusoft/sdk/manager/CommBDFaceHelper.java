/*
 * Prepares the face SDK for server-side comparison or search, and sends captured images to the
 * server. Every public init overload ends in the private init, which registers the HTTP
 * configuration from a resource array, initializes FaceSDKManager with the license, stores token
 * and license through ConfigurationUtil, then fetches a FaceConfigBean asynchronously. On success
 * setFaceConfig turns that bean into the shared FaceSDKManager config before the caller's
 * onSuccess runs. faceCompare and faceSearch take the captured images as a map, write them to
 * files through ImageUtil, post them as one multipart form, and report the parsed
 * CompareResultBean or an error through CommBDFaceCallBack; results reach the caller only through
 * callbacks.
 */
package com.neusoft.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.idl.face.platform.CameraTypeEnum;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commbaiduface.R;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.bean.FaceConfigBean;
import com.neusoft.sdk.configure.Configuration;
import com.neusoft.sdk.configure.ConfigurationUtil;
import com.neusoft.sdk.configure.LicenseConfig;
import com.neusoft.sdk.net.CommFaceNetInf;
import com.neusoft.sdk.net.ISCallback;
import com.neusoft.sdk.net.ISRestAdapter;
import com.neusoft.sdk.utils.FaceActionTypeEnum;
import com.neusoft.sdk.utils.ImageUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 人脸识别辅助类
 */
public class CommBDFaceHelper {

    /**
     * 初始化-异步对比
     *
     * @param context  上下文
     * @param initCallBack 回调
     */
    public static void initAsync(Context context, String token, CommBDInitCallBack initCallBack) {
        // Falls back to the license ID and file name held in LicenseConfig, then takes the same
        // path as the full overload.
        initAsync(context, token, LicenseConfig.licenseID, LicenseConfig.licenseFileName, initCallBack);
    }

    /**
     * 初始化-异步对比
     *
     * @param context     上下文
     * @param licenseID   授权ID
     * @param licenseFileName license文件名
     * @param initCallBack    回调
     */
    public static void initAsync(Context context, String token, String licenseID, String licenseFileName,
                                 CommBDInitCallBack initCallBack) {
        // Selects the comparison config request; the search variants differ from this one only in
        // the enum value passed to init.
        init(context, token, licenseID, licenseFileName, FaceActionTypeEnum.ASYNC_COMPARE, initCallBack);
    }

    /**
     * 初始化-异步搜索
     *
     * @param context  上下文
     * @param initCallBack 回调
     */
    public static void initSearch(Context context, String token, CommBDInitCallBack initCallBack) {
        // Uses the LicenseConfig license values, like the short compare overload.
        initSearch(context, token, LicenseConfig.licenseID, LicenseConfig.licenseFileName, initCallBack);
    }

    /**
     * 初始化-异步搜索
     *
     * @param context     上下文
     * @param licenseID   授权ID
     * @param licenseFileName license文件名
     * @param initCallBack    回调
     */
    public static void initSearch(Context context, String token, String licenseID, String licenseFileName,
                                  CommBDInitCallBack initCallBack) {
        init(context, token, licenseID, licenseFileName, FaceActionTypeEnum.ASYNC_SEARCH, initCallBack);
    }

    /**
     * 初始化
     *
     * @param context     上下文
     * @param token       应用令牌
     * @param licenseID   授权ID
     * @param licenseFileName license文件名
     * @param fate        刷脸类型
     * @param initCallBack    回调
     */
    private static void init(Context context, String token, String licenseID, String licenseFileName,
                             FaceActionTypeEnum fate, CommBDInitCallBack initCallBack) {
        // Without a context no error text can be loaded, and without a callback there is nowhere
        // to report, so the method returns here with no callback at all.
        if (context == null || initCallBack == null) {
            return;
        }
        // 1、 注入服务端地址的 Rest头部
        HttpsConnect2Manager.init(context, R.array.commsiface_http);
        // 2、 初始化百度人脸SDK
        FaceSDKManager.getInstance().initialize(context, licenseID, licenseFileName);
        // 3、 注入配置
        ConfigurationUtil.injectCommSiFaceConf("", token, licenseID, licenseFileName);
        // 4、 通信
        CommFaceNetInf faceNetInf = new ISRestAdapter<>(context, "face-api.example:10443",
                CommFaceNetInf.class).create();
        // 5、 判断
        if (faceNetInf == null) {
            // Reached when the adapter could not build the REST interface; no config request is
            // sent.
            initCallBack.onFail(context.getString(R.string.msg_error_iscallback_net_failed));
            return;
        }
        // 6、 参数
        Call<FaceConfigBean> call = null;
        // Only the two async types pick a request. Configuration's token parameter is read here,
        // after step 3 has already passed the token to ConfigurationUtil.injectCommSiFaceConf.
        switch (fate) {
            case ASYNC_COMPARE: {
                call = faceNetInf.getAsyncFaceConfig("a", context.getPackageName(),
                        Configuration.getInstance().getTokenParam());
                break;
            }
            case ASYNC_SEARCH: {
                call = faceNetInf.getAsyncFaceSearchConfig("a", context.getPackageName(),
                        Configuration.getInstance().getTokenParam());
                break;
            }
            default:
                break;
        }
        // 7、 回调
        call.enqueue(new ISCallback<FaceConfigBean>(context, FaceConfigBean.class) {

            @Override
            public void onSuccess(int statusCode, FaceConfigBean faceConfigBean) {
                // The shared SDK config is updated before onSuccess, so anything the caller starts
                // in onSuccess already sees the server's actions, timeout and camera.
                if (faceConfigBean != null) {
                    setFaceConfig(faceConfigBean);
                    initCallBack.onSuccess(faceConfigBean);
                } else {
                    initCallBack.onFail(context.getString(R.string.msg_error_iscallback_net_failed));
                }
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String errorMessage) {
                // An AUTH error goes to onTokenError instead of onFail. Other errors pass on the
                // server message when it has non-blank text; a message of only spaces counts as
                // blank and gives the stock resource text.
                if (netErrorKind == NetErrorKind.AUTH) {
                    initCallBack.onTokenError();
                } else {
                    if (errorMessage != null && errorMessage.trim().length() > 0) {
                        initCallBack.onFail(errorMessage);
                    } else {
                        initCallBack.onFail(context.getString(R.string.msg_error_iscallback_net_failed));
                    }
                }
            }

        });
    }

    /**
     * 人脸对比
     *
     * @param context   上下文
     * @param hashMap   图片数据
     * @param caseSubId caseSub编号
     * @param faceCallBack 回调
     */
    public static void faceCompare(Context context, HashMap<String, String> hashMap, String caseSubId,
                                   CommBDFaceCallBack faceCallBack) {
        // 0.判断
        if (hashMap == null || hashMap.isEmpty() || faceCallBack == null) {
            // A null or empty map fails with the liveness message; with a null callback nothing
            // can be reported, so the method just returns.
            if (faceCallBack != null) {
                faceCallBack.onFail(context.getString(R.string.msg_error_face_live));
            }
            return;
        }
        // 1、 注入服务端地址的 Rest头部
        CommFaceNetInf faceNetInf = new ISRestAdapter<>(context, "face-api.example:10443",
                CommFaceNetInf.class).create();
        // 2、 判断
        if (faceNetInf == null) {
            faceCallBack.onFail(context.getString(R.string.msg_error_iscallback_net_failed));
            return;
        }
        // 3、 图片文件
        List<File> lstFiles = ImageUtil.base64toFile(context, hashMap);
        // 4、 组织RequestBody
        List<File> lstImages = new ArrayList<>();
        List<File> lstVideos = new ArrayList<>();
        for (File file : lstFiles) {
            // Files whose names start with bestImage go first, and all others keep their order
            // after them; for example [v1, bestImage0, v2] is sent as [bestImage0, v1, v2].
            if (file.getName().startsWith("bestImage")) {
                lstImages.add(file);
            } else {
                lstVideos.add(file);
            }
        }
        // 最佳照片放到前面
        lstImages.addAll(lstVideos);
        MultipartBody.Builder paramBuilder = new MultipartBody.Builder();
        paramBuilder.setType(MultipartBody.FORM);
        boolean hasImagePart = false;
        for (File file : lstImages) {
            // Files that no longer exist are skipped. A form with no image part at all is not
            // sent; the callback gets the liveness error instead.
            if (file.exists()) {
                RequestBody imageBody =
                        RequestBody.create(MediaType.parse("image/*"), file);
                paramBuilder.addFormDataPart("image", file.getName(), imageBody);
                hasImagePart = true;
            }
        }
        if (!hasImagePart) {
            faceCallBack.onFail(context.getString(R.string.msg_error_face_live));
            return;
        }
        // 5、 回调
        faceNetInf.asynCompare("a", context.getPackageName(), caseSubId, paramBuilder.build()).enqueue(
                new ISCallback<CompareResultBean>(context, new TypeReference<CompareResultBean>() {
                }) {
                    @Override
                    public void onSuccess(int code, CompareResultBean compareResultBean) {
                        // A null body after a success status is reported with the compare failure
                        // text rather than passed on.
                        if (compareResultBean != null) {
                            faceCallBack.onAsyncSuccess(compareResultBean);
                        } else {
                            faceCallBack.onFail(context.getString(R.string.msg_error_face_compare));
                        }
                    }

                    @Override
                    public void onFailure(NetErrorKind netErrorKind, String error) {
                        // The error text is passed through as it arrives; this callback has no
                        // separate AUTH branch like init's, so token problems also arrive as
                        // onFail here.
                        faceCallBack.onFail(error);
                    }
                });

    }

    /**
     * 人脸搜索
     *
     * @param context   上下文
     * @param hashMap   图片数据
     * @param groupCode 编号
     * @param faceCallBack 回调
     */
    public static void faceSearch(Context context, HashMap<String, String> hashMap, String groupCode,
                                  CommBDFaceCallBack faceCallBack) {
        // 0、 判断
        if (hashMap == null || hashMap.isEmpty() || faceCallBack == null) {
            // Uses the same guards and upload layout as faceCompare; only the request (asynSearch
            // with a group code) and the empty-result text differ.
            if (faceCallBack != null) {
                faceCallBack.onFail(context.getString(R.string.msg_error_face_live));
            }
            return;
        }
        // 1、 注入服务端地址的 Rest头部
        CommFaceNetInf faceNetInf = new ISRestAdapter<>(context, "face-api.example:10443",
                CommFaceNetInf.class).create();
        // 2、 判断
        if (faceNetInf == null) {
            faceCallBack.onFail(context.getString(R.string.msg_error_iscallback_net_failed));
            return;
        }
        // 3、 图片文件
        List<File> lstFiles = ImageUtil.base64toFile(context, hashMap);
        // 4、 组织RequestBody
        List<File> lstImages = new ArrayList<>();
        List<File> lstVideos = new ArrayList<>();
        for (File file : lstFiles) {
            if (file.getName().startsWith("bestImage")) {
                lstImages.add(file);
            } else {
                lstVideos.add(file);
            }
        }
        // 最佳照片放到前面
        lstImages.addAll(lstVideos);
        MultipartBody.Builder paramBuilder = new MultipartBody.Builder();
        paramBuilder.setType(MultipartBody.FORM);
        boolean hasImagePart = false;
        for (File file : lstImages) {
            // Missing files are skipped here as well; if none are left, the liveness error is
            // reported and nothing is sent.
            if (file.exists()) {
                RequestBody imageBody =
                        RequestBody.create(MediaType.parse("image/*"), file);
                paramBuilder.addFormDataPart("image", file.getName(), imageBody);
                hasImagePart = true;
            }
        }
        if (!hasImagePart) {
            faceCallBack.onFail(context.getString(R.string.msg_error_face_live));
            return;
        }
        // 5、 回调
        faceNetInf.asynSearch("a", context.getPackageName(), groupCode, paramBuilder.build()).enqueue(
                new ISCallback<CompareResultBean>(context, new TypeReference<CompareResultBean>() {
                }) {
                    @Override
                    public void onSuccess(int code, CompareResultBean compareResultBean) {
                        if (compareResultBean != null) {
                            faceCallBack.onAsyncSuccess(compareResultBean);
                        } else {
                            // A null result after success is reported with the search failure
                            // text.
                            faceCallBack.onFail(context.getString(R.string.msg_error_face_search));
                        }
                    }

                    @Override
                    public void onFailure(NetErrorKind netErrorKind, String error) {
                        faceCallBack.onFail(error);
                    }
                });
    }

    /**
     * 根据服务端返回的配置设置人脸参数
     */
    public static void setFaceConfig(FaceConfigBean configBean) {
        //动作
        List<LivenessTypeEnum> livenessList = new ArrayList<>();

        // act_list is split on commas with no trimming. Unknown words are dropped and duplicates
        // are kept, so "eye,nod, mouth,eye" yields [Eye, Eye]: " mouth" keeps its leading space
        // and does not match. A null or empty string leaves the list empty.
        String actListString = configBean.getAct_list();
        if (!TextUtils.isEmpty(actListString)) {
            List<String> actList = Arrays.asList(actListString.split(","));

            for (String s : actList) {
                if ("eye".equals(s)) {
                    livenessList.add(LivenessTypeEnum.Eye);
                } else if ("mouth".equals(s)) {
                    livenessList.add(LivenessTypeEnum.Mouth);
                } else if ("up".equals(s)) {
                    livenessList.add(LivenessTypeEnum.HeadUp);
                } else if ("down".equals(s)) {
                    livenessList.add(LivenessTypeEnum.HeadDown);
                } else if ("left".equals(s)) {
                    livenessList.add(LivenessTypeEnum.HeadLeft);
                } else if ("right".equals(s)) {
                    livenessList.add(LivenessTypeEnum.HeadRight);
                } else if ("shake".equals(s)) {
                    livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
                }
            }
        }
        //超时时间
        int duration = configBean.getTimeout();
        // A zero or negative timeout falls back to 15. The value is treated as seconds and
        // converted to milliseconds below, so 20 gives 20000.
        if (duration <= 0) {
            duration = 15;
        }
        //摄像头
        CameraTypeEnum cameraType = CameraTypeEnum.FRONT;
        // FRONT is preset, so a null or unrecognized camera string also leaves FRONT.
        if ("front".equals(configBean.getCamera())) {
            cameraType = CameraTypeEnum.FRONT;
        } else if ("back".equals(configBean.getCamera())) {
            cameraType = CameraTypeEnum.BACK;
        } else if ("option".equals(configBean.getCamera())) {
            cameraType = CameraTypeEnum.OPTION;
        } else if ("optionback".equals(configBean.getCamera())) {
            cameraType = CameraTypeEnum.OPTIONBACK;
        }

        // Edits the config returned by getFaceConfig and hands it back through setFaceConfig; only
        // the liveness list, both timeouts and the camera type are changed here.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置要显示的动作过程
        config.setLivenessTypeList(livenessList);
        // 检测超时时间 单位ms
        config.setDetectTimeOut(duration * 1000L);
        // 活体检测每个动作超时时间 单位ms
        config.setLivenessTimeOut(duration * 1000L);
        config.setCameraTypeEnum(cameraType);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

}
