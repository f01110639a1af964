/*
 * Routes every Retrofit outcome into one of two hooks: a success path with the response code, or a
 * single failure path keyed by error kind. Subclasses implement onSuccess and onFailure(kind,
 * msg), and may override onFailure(SiNetError2) to see the whole error, including the response.
 */
package com.neusoft.si.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError2;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit2 回调：2xx 时 onSuccess(状态码, 响应体)；否则按类型生成 SiNetError2 交给 onFailure(SiNetError2)，
 * 默认再转成 onFailure(类型, 信息)。401 为 AUTH，600 及以上为 BUSINESS，其他错误状态为 HTTP；
 * 没有响应时解析错误为 CONVERSION，IO 错误为 NETWORK，其余为 UNEXPECTED。
 */
public abstract class BaseCallback2<T> implements Callback<T> {

    public BaseCallback2(Context context, Class<T> cls) {
    }

    public BaseCallback2(Context context, TypeReference<T> typeReference) {
    }

    public abstract void onSuccess(int code, T data);

    public abstract void onFailure(NetErrorKind kind, String msg);

    public void onFailure(SiNetError2 error) {
        onFailure(error.getKind(), error.getMessage());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Order matters here. 401 is tested before the 600 bound, so 404 or 500 becomes HTTP and
        // 601 becomes BUSINESS.
        if (response.isSuccessful()) {
            // Retrofit gives a null body for 204 and 205 responses, so onSuccess can receive null
            // data.
            onSuccess(response.code(), response.body());
        } else if (response.code() == 401) {
            onFailure(new SiNetError2(NetErrorKind.AUTH, response, null));
        } else if (response.code() >= 600) {
            onFailure(new SiNetError2(NetErrorKind.BUSINESS, response, null));
        } else {
            onFailure(new SiNetError2(NetErrorKind.HTTP, response, null));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // JsonProcessingException is itself an IOException, so it must be tested first; otherwise
        // parse errors would be reported as NETWORK.
        NetErrorKind kind = t instanceof JsonProcessingException ? NetErrorKind.CONVERSION
                : t instanceof IOException ? NetErrorKind.NETWORK : NetErrorKind.UNEXPECTED;
        onFailure(new SiNetError2(kind, null, t));
    }
}
