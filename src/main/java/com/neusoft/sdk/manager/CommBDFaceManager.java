/*
 * Starts a face capture flow and keeps the caller's CommBDFaceAgent in a static field, which the
 * launched activities can fetch with getAgent. run validates a FaceRunConfig, copies its landscape
 * flag and minimum face width ratio into the shared SDK config, then dispatches on the action
 * type. The offline type configures the SDK locally and opens a detect or liveness activity. The
 * sync, compare and search types go through init, which stores scope, token and license through
 * ConfigurationUtil and opens a loading activity with the type as an extra. Orientation for each
 * launch is read from the shared SDK config, so callers that skip run get whatever orientation it
 * already holds.
 */
package com.neusoft.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.idl.face.platform.CameraTypeEnum;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.neusoft.commbaiduface.R;
import com.neusoft.sdk.activity.land.FaceDetectExpLandActivity;
import com.neusoft.sdk.activity.land.FaceLivenessExpLandActivity;
import com.neusoft.sdk.activity.land.LoadingLandActivity;
import com.neusoft.sdk.activity.port.FaceDetectExpPortActivity;
import com.neusoft.sdk.activity.port.FaceLivenessExpPortActivity;
import com.neusoft.sdk.activity.port.LoadingPortActivity;
import com.neusoft.sdk.config.FaceRunConfig;
import com.neusoft.sdk.configure.ConfigurationUtil;
import com.neusoft.sdk.configure.LicenseConfig;
import com.neusoft.sdk.utils.FaceActionTypeEnum;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别管理类
 */
public class CommBDFaceManager {
    /**
     * A single shared slot: each new flow overwrites the previous agent, and the agent stays until
     * cancel or the next flow.
     */
    private static CommBDFaceAgent staticAgent;

    /**
     * 刷脸
     * <p>
     * 根据 FaceRunConfig 设置横竖屏、人脸距离，并按刷脸类型执行对应流程
     *
     * @param context 上下文
     * @param agent   给sdk使用者提供回调
     * @param setting FaceRunConfig配置
     */
    public static void run(Context context, CommBDFaceAgent agent, FaceRunConfig setting) {
        // On failure isValid has already shown a toast, and the agent receives no callback.
        if (!isValid(context, agent, setting)) {
            return;
        }
        //方向
        FaceSDKManager.getInstance().getFaceConfig().setLandScape(setting.isLandScape());

        // 设置人脸距离
        FaceSDKManager.getInstance().getFaceConfig().setMinFaceWidthRadio(setting.getMinFaceWidthRadio());

        // Each case passes only the fields its path uses; ASYNC_SEARCH passes the token into
        // search's groupId parameter.
        switch (setting.getFaceActionTypeEnum()) {
            case OFFLINE:
                detectOffline(context, setting.getLicenseID(), setting.getLicenseFileName(),
                        setting.getTimeout(),
                        setting.getCameraTypeEnum(),
                        setting.isHasAction(),
                        agent);
                break;
            case SYNC_DETECT:
                sync(context, agent, setting.getScope(), setting.getLicenseID(), setting.getLicenseFileName());
                break;
            case ASYNC_COMPARE:
                async(context, agent, setting.getToken(), setting.getLicenseID(), setting.getLicenseFileName());
                break;
            case ASYNC_SEARCH:
                search(context, agent, setting.getToken(), setting.getLicenseID(), setting.getLicenseFileName());
                break;
            default:
                break;
        }
    }

    /**
     * 合法性判断
     */
    private static boolean isValid(Context context, CommBDFaceAgent agent, FaceRunConfig setting) {

        // A null setting or agent stops the run with a toast.
        if (setting == null || agent == null || setting == null) {
            Toast.makeText(context, "参数【context】【agent】【config】不能为空", Toast.LENGTH_LONG).show();
            return false;
        }

        // Both license fields are required for every action type.
        if (TextUtils.isEmpty(setting.getLicenseID()) || TextUtils.isEmpty(setting.getLicenseFileName())) {
            Toast.makeText(context, "参数【licenseID、licenseFileName】不能为空", Toast.LENGTH_LONG).show();
            return false;
        }

        // Per-type requirements: OFFLINE needs one of the four camera types, SYNC_DETECT needs a
        // scope, and both async types need a token.
        switch (setting.getFaceActionTypeEnum()) {
            case OFFLINE:
                if (setting.getCameraTypeEnum() != CameraTypeEnum.FRONT
                        && setting.getCameraTypeEnum() != CameraTypeEnum.BACK
                        && setting.getCameraTypeEnum() != CameraTypeEnum.OPTION
                        && setting.getCameraTypeEnum() != CameraTypeEnum.OPTIONBACK) {
                    Toast.makeText(context, "前后置摄像头参数【CameraTypeEnum】有误", Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            case SYNC_DETECT:
                if (TextUtils.isEmpty(setting.getScope())) {
                    Toast.makeText(context, "参数【scope】不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            case ASYNC_COMPARE:
            case ASYNC_SEARCH:
                if (TextUtils.isEmpty(setting.getToken())) {
                    Toast.makeText(context, "参数【token】不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
                break;
            default:
                Toast.makeText(context, "请核对刷脸SDK类型参数【FaceActionTypeEnum】是否正确", Toast.LENGTH_LONG).show();
                break;
        }

        return true;
    }

    /**
     * 本地人脸识别 带动作
     *
     * @param context   上下文
     * @param agent     回调
     * @param scope     人脸识别范围
     * @param licenseID licenseID
     */
    public static void sync(Context context, CommBDFaceAgent agent, String scope, String licenseID, String licenseFileName) {
        // Sync detection carries no token; the scope reaches ConfigurationUtil through init.
        init(context, agent, scope, "", FaceActionTypeEnum.SYNC_DETECT, licenseID, licenseFileName);
    }

    /**
     * 本地人脸识别 默认使用预编译的licenseID和licenseFileName验证sdk
     *
     * @param context 上下文
     * @param agent   回调
     * @param scope   人脸识别范围
     */
    public static void sync(Context context, CommBDFaceAgent agent, String scope) {
        init(context, agent, scope, "", FaceActionTypeEnum.SYNC_DETECT, LicenseConfig.licenseID,
                LicenseConfig.licenseFileName);
    }

    /**
     * 服务器端人脸对比 带动作
     *
     * @param context      上下文
     * @param agent        回调
     * @param token        token
     * @param licenseID    licenseID
     * @param licenseFileName licenseFileName
     */
    public static void async(Context context, CommBDFaceAgent agent, String token, String licenseID,
                             String licenseFileName) {
        // Compare carries no scope; the token reaches ConfigurationUtil through init.
        init(context, agent, "", token, FaceActionTypeEnum.ASYNC_COMPARE, licenseID, licenseFileName);
    }

    /**
     * 服务器端人脸对比 默认使用预编译的licenseID和licenseFileName验证sdk
     *
     * @param context 上下文
     * @param agent   回调
     * @param token   token
     */
    public static void async(Context context, CommBDFaceAgent agent, String token) {
        init(context, agent, "", token, FaceActionTypeEnum.ASYNC_COMPARE, LicenseConfig.licenseID,
                LicenseConfig.licenseFileName);
    }

    /**
     * 服务器端人脸搜索 带动作
     *
     * @param context      上下文
     * @param agent        回调
     * @param groupId      搜索根据的groupId
     * @param licenseID    licenseID
     * @param licenseFileName licenseFileName
     */
    public static void search(Context context, CommBDFaceAgent agent, String groupId, String licenseID,
                              String licenseFileName) {
        // The groupId goes into init's token slot, so ConfigurationUtil receives it as the token.
        init(context, agent, "", groupId, FaceActionTypeEnum.ASYNC_SEARCH, licenseID, licenseFileName);
    }

    /**
     * 服务器端人脸搜索 默认使用预编译的licenseID和licenseFileName验证sdk
     *
     * @param context 上下文
     * @param agent   回调
     * @param groupId 搜索根据的groupId
     */
    public static void search(Context context, CommBDFaceAgent agent, String groupId) {
        init(context, agent, "", groupId, FaceActionTypeEnum.ASYNC_SEARCH, LicenseConfig.licenseID,
                LicenseConfig.licenseFileName);
    }

    /**
     * 刷脸初始化
     *
     * @param context         上下文
     * @param staticAgent     回调
     * @param scope           参数：人脸识别的范围，逗号分隔
     * @param token           参数：当刷脸类型为：ASYNC_COMPARE、ASYNC_SEARCH时，必须传入
     * @param fate            FaceActionTypeEnum
     * @param licenseID       licenseID
     * @param licenseFileName licenseFileName
     */
    private static void init(Context context, CommBDFaceAgent staticAgent, String scope, String token,
                             FaceActionTypeEnum fate, String licenseID, String licenseFileName) {
        // 1、 注入服务端地址的 Rest头部
        HttpsConnect2Manager.init(context, R.array.commsiface_http);
        //2、初始化 context、licenseID、licenseFileName均不允许为null
        if (context == null || staticAgent == null || TextUtils.isEmpty(licenseID) || TextUtils.isEmpty(licenseFileName)) {
            // Returns with no callback and no toast; the HTTP setup above has already run by this
            // point.
            return;
        }
        // 3、 初始化百度人脸SDK
        FaceSDKManager.getInstance().initialize(context, licenseID, licenseFileName);
        // 4、 注入配置
        ConfigurationUtil.injectCommSiFaceConf(scope, token, licenseID, licenseFileName);

        //5、初始化Intent
        Intent intent;

        //6、刷脸视图
        if (FaceSDKManager.getInstance().getFaceConfig().isLandScape()) {
            // Orientation comes from the shared SDK config, which run sets before dispatching
            // here.
            intent = new Intent(context, LoadingLandActivity.class);
        } else {
            intent = new Intent(context, LoadingPortActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is not an
        // activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The loading activity receives the action type as a serializable extra under the key
        // "type".
        intent.putExtra("type", fate);
        context.startActivity(intent);

        //7、对回调赋值
        CommBDFaceManager.staticAgent = staticAgent;
    }

    /**
     * 返回回调
     *
     * @return 返回 CommBDFaceAgent
     */
    public static CommBDFaceAgent getAgent() {
        // Returns null before any flow has stored an agent and after cancel.
        return staticAgent;
    }

    /**
     * 取消staticAgent
     */
    public static void cancel() {
        // getAgent returns null from here on, until a new flow stores an agent.
        staticAgent = null;
    }


    /**
     * 跳转到本地刷脸业务
     *
     * @param context       上下文
     * @param licenseID     百度sdk ID
     * @param licenseFileName license文件名
     * @param timeout       动作超时时间
     * @param cameraType    使用的摄像头
     * @param hasAction     是否需要动作
     * @param staticAgent   回调
     */
    public static void detectOffline(Context context, String licenseID, String licenseFileName,
                                     int timeout, CameraTypeEnum cameraType, boolean hasAction,
                                     CommBDFaceAgent staticAgent) {

        // 1、初始化判断
        if (context == null || staticAgent == null
                || TextUtils.isEmpty(licenseID) || TextUtils.isEmpty(licenseFileName)) {
            return;
        }

        // 2、超时时间和摄像头的参数处理
        if (timeout <= 0) {
            // A non-positive timeout becomes 15 seconds, the same value the short detect overload
            // uses.
            timeout = 15;
        }
        if (cameraType != CameraTypeEnum.FRONT
                && cameraType != CameraTypeEnum.BACK
                && cameraType != CameraTypeEnum.OPTION
                && cameraType != CameraTypeEnum.OPTIONBACK) {
            // A null or unlisted camera falls back to FRONT here, whereas the run path rejects it
            // in isValid.
            cameraType = CameraTypeEnum.FRONT;
        }

        // 3、执行刷脸
        if (!hasAction) {
            // Without actions, only the timeouts and the camera are set, the liveness list is left
            // as it was, and the plain detect activity opens with no extras.
            FaceSDKManager.getInstance().initialize(context, licenseID, licenseFileName);
            setOfflineFaceConfigNoAction(timeout, cameraType);
            CommBDFaceManager.staticAgent = staticAgent;

            Intent intent = FaceSDKManager.getInstance().getFaceConfig().isLandScape()
                    ? new Intent(context, FaceDetectExpLandActivity.class)
                    : new Intent(context, FaceDetectExpPortActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            // With actions, the liveness path is used, and it picks one random action.
            detect(context, licenseID, licenseFileName, timeout, cameraType, staticAgent);
        }
    }

    /**
     * 本地刷脸 默认超时时间15秒，使用前置摄像头
     *
     * @param context 上下文
     */
    public static void detect(Context context, String licenseID, String licenseFileName, CommBDFaceAgent staticAgent) {
        detect(context, licenseID, licenseFileName, 15, CameraTypeEnum.FRONT, staticAgent);
    }


    /**
     * 设置本地检测策略
     *
     * @param context       上下文
     * @param licenseID     百度sdk ID
     * @param licenseFileName license文件名
     * @param timeout       动作超时时间
     * @param cameraType    使用的摄像头
     * @param staticAgent   回调
     */
    public static void detect(Context context, String licenseID, String licenseFileName,
                              int timeout, CameraTypeEnum cameraType, CommBDFaceAgent staticAgent) {

        // 1、 初始化判断
        if (context == null || staticAgent == null
                || TextUtils.isEmpty(licenseID) || TextUtils.isEmpty(licenseFileName)) {
            // Unlike detectOffline, this method uses the timeout and camera exactly as given, with
            // no defaults.
            return;
        }

        FaceSDKManager.getInstance().initialize(context, licenseID, licenseFileName);
        setOfflineFaceConfigHasAction(timeout, cameraType);
        CommBDFaceManager.staticAgent = staticAgent;

        Intent intent;
        if (FaceSDKManager.getInstance().getFaceConfig().isLandScape()) {
            intent = new Intent(context, FaceLivenessExpLandActivity.class);
        } else {
            intent = new Intent(context, FaceLivenessExpPortActivity.class);
        }
        //增加是否是sync的标记位
        intent.putExtra("isSync", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 本地检测配置策略
     */
    private static void setOfflineFaceConfigHasAction(int timeout, CameraTypeEnum cameraType) {
        // 构建配置SDK的内容
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        List<LivenessTypeEnum> allActionEnums = new ArrayList<>();

        allActionEnums.add(LivenessTypeEnum.Eye);
        allActionEnums.add(LivenessTypeEnum.Mouth);
        allActionEnums.add(LivenessTypeEnum.HeadUp);
        allActionEnums.add(LivenessTypeEnum.HeadDown);
        allActionEnums.add(LivenessTypeEnum.HeadLeft);
        allActionEnums.add(LivenessTypeEnum.HeadRight);
        allActionEnums.add(LivenessTypeEnum.HeadLeftOrRight);

        // 取随机动作
        int index = 1;
        try {
            // Math.random() returns a value in [0, 1), so the index lies in 0..6 for the seven
            // actions; for example 0.5 gives (int) 3.5 = 3, which is HeadDown.
            index = (int) (Math.random() * (allActionEnums.size()));
            livenessList.add(allActionEnums.get(index));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            livenessList.add(allActionEnums.get(index));
        }

        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置要显示的动作过程
        config.setLivenessTypeList(livenessList);
        // 检测超时时间 单位ms
        config.setDetectTimeOut(timeout * 1000L);
        // 活体检测每个动作超时时间 单位ms
        config.setLivenessTimeOut(timeout * 1000L);
        // Both timeouts use the same seconds value, so a timeout of 15 gives 15000 ms for each.
        config.setCameraTypeEnum(cameraType);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 本地检测配置策略，不带动作
     */
    private static void setOfflineFaceConfigNoAction(int timeout, CameraTypeEnum cameraType) {

        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 检测超时时间 单位ms
        config.setDetectTimeOut(timeout * 1000L);
        // 活体检测每个动作超时时间 单位ms
        config.setLivenessTimeOut(timeout * 1000L);
        // As in the action variant, the config is edited in place and handed back to the SDK.
        config.setCameraTypeEnum(cameraType);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
