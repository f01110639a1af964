/*
 * Asks the server whether the user whose ID type and number are held in the storage singleton
 * already exists, and reports the outcome to an ExistCallBack. run checks its inputs, saves the
 * run config and callback in static fields, and gets the singleton from the storage factory named
 * by the config. exist then clears the face-fetch fields and the network state before sending the
 * request. The response handlers read the static callback when they fire, so a later run replaces
 * the receiver of a request still in flight.
 */
package com.neusoft.si.facescan.manager;

import android.content.Context;

import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.bean.ResultDTO;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.manager.callback.ExistCallBack;
import com.neusoft.si.facescan.net.ExistNetInf;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;

import retrofit2.Call;

public class ExistManager {
    //静态单例对象
    private static AbsSingleton mSingleton;
    private static FaceScanRunConfig mConfig;
    private static ExistCallBack mCallBack;

    private ExistManager() {
    }

    public static void run(Context context, ExistCallBack callBack) {
        FaceScanRunConfig runConfig = FaceScanConfigProxy.getInstance().getRunConfig();
        // Returns without calling the callback when anything is missing, including when no
        // face-scan run config has been stored yet.
        if (context == null || callBack == null || runConfig == null)
            return;
        mConfig = runConfig;
        mCallBack = callBack;
        // Looks up, by the same storage name, the singleton class that is handed to the factory
        // below.
        @SuppressWarnings("unchecked") Class<? extends AbsSingleton> runConfigClass = StorageConfigProxy.getInstance().
                getRunConfig().getValue(runConfig.getStorageName());
        IStorageFactory storageFactory = StorageFactory.getFactory(runConfig.getStorageName());
        mSingleton = storageFactory.getSingleton(context, runConfigClass);
        exist(context);
    }

    private static void exist( Context context) {
        //重置相关状态
        mSingleton.setFaceFetch(null);
        mSingleton.setFaceFetchErrorMsg(null);
        // -1 is the reset value; if the adapter cannot be created, the field instead receives the
        // error message's string resource id.
        mSingleton.setNetworkState(-1);
        //已存在用户验证
        getAuthExist(context);
    }

    private static void getAuthExist( Context context) {
        ExistNetInf existNetInf = new ISRestAdapter<>(context, "api.example", ExistNetInf.class).create();
        if (existNetInf == null) {
            // The callback runs before the singleton is marked failed, so a callback that reads
            // the singleton still sees the reset state.
            mCallBack.onFail(context.getResources().getString(R.string.module_login_network_error));
            mSingleton.setNetworkState(R.string.module_login_network_error);
            mSingleton.setFaceFetch("FAILED");
            return;
        }

        // ID type and number come from the singleton; scope and grant type come from the saved
        // config.
        Call<ResultDTO> call = existNetInf.exist(mSingleton.getIdType(), mSingleton.getIdNo(),
                mConfig.getScopeExists(), mConfig.getGrantType());
        //请求用户验证
        call.enqueue(new ISCallback<ResultDTO>(context, ResultDTO.class) {
            @Override
            public void onSuccess(int status, ResultDTO result) {
                mCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(NetErrorKind errorKind, String msg) {
                mSingleton.setFaceFetch("FAILED");
                mSingleton.setLiveLoginErrorMsg(msg);
                mCallBack.onFail(msg);
            }
        });
    }
}
