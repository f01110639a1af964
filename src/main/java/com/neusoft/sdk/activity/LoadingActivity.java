/*
 * Runs one face-capture session for a caller, picked by the "type" extra: a synchronous detection,
 * or an asynchronous compare or search. onCreate reads the type and gates on runtime permissions;
 * only then does initData fetch a face configuration from the server and push it into the face SDK
 * singleton, which decides the liveness actions, timeout and camera. startFace opens a liveness or
 * a detect screen in landscape or portrait. The sync path finishes at once, while the async paths
 * wait in onActivityResult, upload the captured images with the access token from the config
 * reply, and report to the agent before finishing.
 */
package com.neusoft.sdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.idl.face.platform.CameraTypeEnum;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commbaiduface.R;
import com.neusoft.sdk.activity.land.FaceDetectExpLandActivity;
import com.neusoft.sdk.activity.land.FaceLivenessExpLandActivity;
import com.neusoft.sdk.activity.port.FaceDetectExpPortActivity;
import com.neusoft.sdk.activity.port.FaceLivenessExpPortActivity;
import com.neusoft.sdk.anno.DefaultPermission;
import com.neusoft.sdk.anno.PermissionInf;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.bean.FaceConfigBean;
import com.neusoft.sdk.configure.Configuration;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.sdk.net.CommFaceNetInf;
import com.neusoft.sdk.net.ISCallback;
import com.neusoft.sdk.net.ISRestAdapter;
import com.neusoft.sdk.utils.FaceActionTypeEnum;
import com.neusoft.sdk.utils.FaceResultBase64;
import com.neusoft.sdk.utils.ImageUtil;
import com.neusoft.sdk.view.CustomPD;
import com.neusoft.si.base.net.error.NetErrorKind;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class LoadingActivity extends LocalSiPermissionActivity {

    private CommBDFaceAgent faceAgent;//人脸引擎代理
    private CustomPD cpd;//Progress Dialog
    /**
     * Set only by the async config reply and sent with the image upload in faceCompare and
     * faceSearch, so it stays null on the sync path.
     */
    private String access;//异步交互请求token
    private static final int REQ_FACE_COMPARE = 101;//人脸比对请求码
    private static final int REQ_FACE_SEARCH = 102;//人脸搜索请求码
    /**
     * Drives three choices: which config request is sent, whether the capture screen is started
     * for a result, and which request code comes back.
     */
    private FaceActionTypeEnum faceActionType;//人脸操作类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // The caller must put a FaceActionTypeEnum under "type"; a switch on a null enum in
        // initData throws NullPointerException.
        faceActionType = (FaceActionTypeEnum) getIntent().getSerializableExtra("type");
        initView();
        // initData is not called here; it runs only once the permission gate in initEvent passes.
        initEvent();
    }


    public void initView() {
        cpd = new CustomPD(this, R.style.CustomLoadingTheme);
    }

    public void initData() {
        // The shared static image map is emptied first so images left by an earlier session are
        // not uploaded with this one.
        FaceResultBase64.base64ImageMap.clear();
        //获取百度人脸引擎代理
        faceAgent = CommBDFaceManager.getAgent();
        // A type not listed below starts no request and leaves this screen open.
        switch (faceActionType) {
            case SYNC_DETECT://同步人脸检测
                getSyncFaceConfig();
                break;
            case ASYNC_COMPARE://异步人脸比对
            case ASYNC_SEARCH://异步人脸搜索
                getAsyncFaceConfig();
                break;
        }
    }

    public void initEvent() {
        //低于6.0版本直接通过，6.0及以上请求权限
        if (Build.VERSION.SDK_INT < 23) {
            //请求成功后的操作
            onPermissionPassed();
        } else {
            //请求权限
            handlePermission();
        }
    }

    /**
     * Both the pre-23 shortcut and the granted callback come here, so data loading has a single
     * entry point.
     */
    private void onPermissionPassed() {
        //请求成功后的操作
        initData();
    }

    /**
     * 提示对话框
     *
     * @param message
     */
    private void alertAndFinish(String message) {
        // The dialog cannot be cancelled, so the button, which also finishes the activity, is the
        // only way out.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 获取同步人脸检测配置
     */
    private void getSyncFaceConfig() {
        CommFaceNetInf faceInf = new ISRestAdapter<>(this, "face.service.example:10443", CommFaceNetInf.class).create();
        // A null service ends the method before any progress dialog is shown.
        if (faceInf == null) {
            return;
        }
        //显示ProgressDialog
        showPD();
        Call<FaceConfigBean> call = faceInf.getSyncFaceConfig(Configuration.getInstance().getScope(), "a", getPackageName());
        call.enqueue(new ISCallback<FaceConfigBean>(this, FaceConfigBean.class) {
            @Override
            public void onSuccess(int code, FaceConfigBean entity) {
                dismissPD();
                if (entity != null) {
                    //设置人脸检测配置,并且返回是否需要活体的标志值
                    boolean isNeedLiveCheck = setFaceConfig(entity);
                    // The capture screen is started without a request code, so no result comes
                    // back here.
                    startFace(isNeedLiveCheck);
                } else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                }
                // Runs on both branches because the sync path never needs onActivityResult; the
                // capture screen already sits on top.
                finish();
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();
                if (msg != null && msg.trim().length() > 0) {
                    faceAgent.onFail(msg);
                } else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                }
                finish();
            }
        });
    }

    /**
     * 获取异步人脸交互配置
     */
    private void getAsyncFaceConfig() {
        CommFaceNetInf faceInf = new ISRestAdapter<>(this, "face.service.example:10443", CommFaceNetInf.class).create();
        if (faceInf == null) {
            return;
        }
        //显示ProgressDialog
        showPD();
        // This first value stays in use as a fallback when the type matches neither case below.
        Call<FaceConfigBean> call = faceInf.getAsyncFaceConfig("a", getPackageName(), Configuration.getInstance().getTokenParam());
        switch (faceActionType) {
            case ASYNC_COMPARE:
                call = faceInf.getAsyncFaceConfig("a", getPackageName(), Configuration.getInstance().getTokenParam());
                break;
            case ASYNC_SEARCH:
                call = faceInf.getAsyncFaceSearchConfig("a", getPackageName(), Configuration.getInstance().getTokenParam());
                break;
        }
        call.enqueue(new ISCallback<FaceConfigBean>(this, FaceConfigBean.class) {
            @Override
            public void onSuccess(int code, FaceConfigBean entity) {
                dismissPD();
                if (entity != null) {
                    //设置人脸检测配置,并且返回是否需要活体的标志值
                    boolean isNeedLiveCheck = setFaceConfig(entity);
                    access = entity.getAccess();
                    // No finish here: the activity must stay alive to get the capture result in
                    // onActivityResult.
                    startFace(isNeedLiveCheck);
                } else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                    finish();
                }
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();
                // An AUTH failure goes to onTokenError instead of onFail, so the caller can tell
                // an expired token from other errors.
                if (kind == NetErrorKind.AUTH) {
                    faceAgent.onTokenError();
                } else {
                    if (msg != null && msg.trim().length() > 0) {
                        faceAgent.onFail(msg);
                    } else {
                        faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                    }
                }
                finish();
            }
        });
    }

    /**
     * 设置人脸检测配置，返回是否需要活体配置的标志值
     *
     * @param entity
     * @return
     */
    private boolean setFaceConfig(FaceConfigBean entity) {
        // Actions are read from a comma list and unknown words are dropped. Example: act "action"
        // with act_list "eye,shake,blink" gives [Eye, HeadLeftOrRight] and returns true. act
        // "silent" gives an empty list and returns false.
        List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
        boolean needActionCheck = false; //是否需要动作活体
        String act = entity.getAct();//动作模式或静默模式
        boolean isAct = "action".equals(act);//动作或静默,动作为true
        boolean isSilent = "silent".equals(act);
        if (isAct) {
            //获取动作列表
            String act_list = entity.getAct_list();
            if (isAct && !TextUtils.isEmpty(act_list)) {
                String[] actArray = act_list.split(",");
                List<String> actStrList = Arrays.asList(actArray);
                for (String actStr : actStrList) {
                    if ("eye".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.Eye);
                    } else if ("mouth".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.Mouth);
                    } else if ("up".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.HeadUp);
                    } else if ("down".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.HeadDown);
                    } else if ("left".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.HeadLeft);
                    } else if ("right".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.HeadRight);
                    } else if ("shake".equals(actStr)) {
                        livenessTypeList.add(LivenessTypeEnum.HeadLeftOrRight);
                    }
                }
            }
        }
        if (!livenessTypeList.isEmpty()) {
            // Even with act "action", a list holding no recognized word (for example "blink")
            // stays empty and returns false, so startFace opens the detect screen.
            needActionCheck = isAct;
        }
        int timeout = entity.getTimeout();
        // A missing or non-positive timeout falls back to 15 seconds, which becomes 15000 ms
        // below.
        if (timeout <= 0) {
            timeout = 15;
        }
        //默认前置摄像头
        CameraTypeEnum cameraType = CameraTypeEnum.FRONT;
        String camera = entity.getCamera();//摄像头取值front、back、option、optionback
        if ("front".equals(camera)) {
            cameraType = CameraTypeEnum.FRONT;
        } else if ("back".equals(camera)) {
            cameraType = CameraTypeEnum.BACK;
        } else if ("option".equals(camera)) {
            cameraType = CameraTypeEnum.OPTION;
        } else if ("optionback".equals(camera)) {
            cameraType = CameraTypeEnum.OPTIONBACK;
        }
        //设置SDK配置
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作
        config.setLivenessTypeList(livenessTypeList);
        // 检测超时
        config.setDetectTimeOut(timeout * 1000L);
        // 活体超时
        config.setLivenessTimeOut(timeout * 1000L);
        // 设置摄像头
        config.setCameraTypeEnum(cameraType);
        // startFace reads isLandScape back from this same singleton config to choose the screen
        // orientation.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return needActionCheck;
    }


    /**
     * 根据是否需要活体来启动人脸采集
     *
     * @param isNeedLiveCheck
     */
    private void startFace(boolean isNeedLiveCheck) {
        Intent intent = null;
        // The flag from setFaceConfig decides between the liveness and the detect screen.
        if (isNeedLiveCheck) {
            //进入活体界面
            if (FaceSDKManager.getInstance().getFaceConfig().isLandScape()) {
                intent = new Intent(LoadingActivity.this, FaceLivenessExpLandActivity.class);
            } else {
                intent = new Intent(LoadingActivity.this, FaceLivenessExpPortActivity.class);
            }
        } else {
            //进入侦测界面
            if (FaceSDKManager.getInstance().getFaceConfig().isLandScape()) {
                intent = new Intent(LoadingActivity.this, FaceDetectExpLandActivity.class);
            } else {
                intent = new Intent(LoadingActivity.this, FaceDetectExpPortActivity.class);
            }
            // The isNeedCompare extra is only added on the detect path.
            intent.putExtra("isNeedCompare", true);
        }
        // Sync starts the screen and expects no result; the two async types use distinct request
        // codes so onActivityResult knows whether to compare or search.
        switch (faceActionType) {
            case SYNC_DETECT:
                intent.putExtra("isSync", true);
                startActivity(intent);
                break;
            case ASYNC_COMPARE:
                intent.putExtra("isSync", false);
                startActivityForResult(intent, REQ_FACE_COMPARE);
                break;
            case ASYNC_SEARCH:
                intent.putExtra("isSync", false);
                startActivityForResult(intent, REQ_FACE_SEARCH);
                break;
        }
    }

    /**
     * 显示ProgressDialog
     */
    private void showPD() {
        // cpd may be null after dismissPD, so a fresh dialog is built on demand.
        if (cpd == null) {
            cpd = new CustomPD(this, R.style.CustomLoadingTheme);
        }
        // Avoids showing a dialog on an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        if (cpd != null && !cpd.isShowing()) {
            cpd.show();
        }
    }

    /**
     * 关闭ProgressDialog
     */
    private void dismissPD() {
        if (cpd != null && cpd.isShowing()) {
            cpd.dismiss();
        }
        // Cleared so the next showPD builds a new dialog and onDestroy's call finds nothing to
        // dismiss.
        cpd = null;
    }

    /**
     * 异步人脸比对
     *
     * @param base64ImageMap
     */
    private void faceCompare(HashMap<String, String> base64ImageMap) {
        // With no captured images, a liveness failure is reported and the screen closes without
        // any network call.
        if (base64ImageMap == null || base64ImageMap.isEmpty()) {
            CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_live));
            finish();
            return;
        }
        //图片上传
        CommFaceNetInf faceInf = new ISRestAdapter<>(this, "face.service.example:10443", CommFaceNetInf.class).create();
        if (faceInf == null) {
            return;
        }
        //显示ProgressDialog
        showPD();
        // The base64 images from the capture screen are written to files so they can be sent as
        // multipart parts.
        List<File> srcFileList = ImageUtil.base64toFile(this, base64ImageMap);
        //最佳图片放首位
        List<File> bestFileList = new ArrayList<>();
        List<File> otherFileList = new ArrayList<>();
        for (File file : srcFileList) {
            // Files whose names start with "bestImage" go first, and each group keeps its own
            // order. Example: [image1, bestImage0, image2] becomes [bestImage0, image1, image2].
            if (file.getName().startsWith("bestImage")) {
                bestFileList.add(file);
            } else {
                otherFileList.add(file);
            }
        }
        bestFileList.addAll(otherFileList);

        //IO 转 RequestBody
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        boolean hasImagePart = false;
        for (File file : bestFileList) {
            // Files that do not exist are skipped. If none exist, no request is sent and a
            // liveness failure is reported.
            if (file.exists()) {
                // Every file goes under the same form field name "image", with a generic image
                // media type.
                multipartBodyBuilder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                hasImagePart = true;
            }
        }
        if (!hasImagePart) {
            dismissPD();
            CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_live));
            finish();
            return;
        }

        // The access token from the async config reply ties this upload to that session.
        Call<CompareResultBean> faceSearchCall = faceInf.asynCompare("a", getPackageName(), access, multipartBodyBuilder.build());

        faceSearchCall.enqueue(new ISCallback<CompareResultBean>(this, new TypeReference<CompareResultBean>() {
        }) {
            @Override
            public void onSuccess(int code, CompareResultBean entity) {
                dismissPD();
                if (entity != null) {
                    // The result object is passed to the agent unchanged; a null body is treated
                    // as a compare failure.
                    CommBDFaceManager.getAgent().onAsyncSuccess(entity);
                } else {
                    CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_compare));
                }
                finish();
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();
                // The server message is forwarded as is.
                CommBDFaceManager.getAgent().onFail(msg);
                finish();
            }
        });
    }

    /**
     * 异步人脸搜索
     *
     * @param base64ImageMap
     */
    private void faceSearch(HashMap<String, String> base64ImageMap) {
        // Same flow as faceCompare, except the upload goes to asynSearch and a null reply uses the
        // search-failure message.
        if (base64ImageMap == null || base64ImageMap.isEmpty()) {
            CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_live));
            finish();
            return;
        }
        //图片上传
        CommFaceNetInf faceInf = new ISRestAdapter<>(this, "face.service.example:10443", CommFaceNetInf.class).create();
        if (faceInf == null) {
            return;
        }
        //显示ProgressDialog
        showPD();
        // As in faceCompare, captured images become files, best images first.
        List<File> srcFileList = ImageUtil.base64toFile(this, base64ImageMap);
        //最佳图片放首位
        List<File> bestFileList = new ArrayList<>();
        List<File> otherFileList = new ArrayList<>();
        for (File file : srcFileList) {
            if (file.getName().startsWith("bestImage")) {
                bestFileList.add(file);
            } else {
                otherFileList.add(file);
            }
        }
        bestFileList.addAll(otherFileList);

        //IO 转 RequestBody
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        boolean hasImagePart = false;
        for (File file : bestFileList) {
            if (file.exists()) {
                multipartBodyBuilder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                hasImagePart = true;
            }
        }
        if (!hasImagePart) {
            dismissPD();
            CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_live));
            finish();
            return;
        }

        // The access token set in getAsyncFaceConfig is required here as well.
        Call<CompareResultBean> faceSearchCall = faceInf.asynSearch("a", getPackageName(), access, multipartBodyBuilder.build());

        faceSearchCall.enqueue(new ISCallback<CompareResultBean>(this, new TypeReference<CompareResultBean>() {
        }) {
            @Override
            public void onSuccess(int code, CompareResultBean entity) {
                dismissPD();
                if (entity != null) {
                    CommBDFaceManager.getAgent().onAsyncSuccess(entity);
                } else {
                    // A null body is reported with the search-specific message.
                    CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_search));
                }
                finish();
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();
                CommBDFaceManager.getAgent().onFail(msg);
                finish();
            }
        });
    }

    /**
     * 获取人脸交互结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code set in startFace picks compare or search, and the images come from the
        // shared static map, not from the result intent.
        if (requestCode == REQ_FACE_COMPARE) {
            if (resultCode == RESULT_OK) {
                faceCompare(FaceResultBase64.base64ImageMap);
            } else {
                // Any result other than RESULT_OK just closes this screen.
                finish();
            }
        } else if (requestCode == REQ_FACE_SEARCH) {
            if (resultCode == RESULT_OK) {
                faceSearch(FaceResultBase64.base64ImageMap);
            } else {
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The agent is told the user cancelled before the activity closes.
        faceAgent.onCancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a dialog still showing if the activity is destroyed mid-request.
        dismissPD();
    }

    /**
     * 动态获取权限
     */
    private void handlePermission() {
        // The default lists must be set before checkAll runs, since checkAll is given no
        // permission list of its own.
        initDefaultPermissions();
        if (Build.VERSION.SDK_INT < 23) {
            onPermissionPassed();
        } else {
            checkAll(new PermissionInf() {
                @Override
                public void checkAll(boolean ifAllGranted, List<String> deniedPermissions) {
                    // All four permissions must be granted; if any one is denied, the blocking
                    // dialog closes the activity.
                    if (ifAllGranted) {
                        onPermissionPassed();
                    } else {
                        alertAndFinish("程序运行缺少必要权限，请先去设置中开启权限，再启动应用");
                    }
                }

                @Override
                public void checkSingle(boolean ifGranted, String deniedPermission) {

                }
            });
        }
    }

    /**
     * 默认动态权限列表
     */
    private void initDefaultPermissions() {
        // This array and the one below are listed in the same order, one description for each
        // permission, so adding a permission means adding its text at the same index.
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA
        };

        String[] permissionsNeeded = new String[]{
                "允许程序读取外部存储",
                "允许程序写入外部存储",
                "允许访问电话状态",
                "允许访问使用照相设备"
        };
        //设置默认权限列表
        DefaultPermission.getInstance().setDefaultPermission(permissions);
        //设置具体描述
        DefaultPermission.getInstance().setDefaultPermissionNeeded(permissionsNeeded);
    }
}
