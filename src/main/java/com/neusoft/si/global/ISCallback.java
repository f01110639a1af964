/*
 * Turns each SiNetError2 from the base callback into one user-facing message and forwards it, with
 * the error kind, to the two-argument onFailure that subclasses implement. Authentication failures
 * (HTTP 444, the AUTH kind and business code 858) also post a RipReLoginEvent on the default
 * EventBus, each with its own number. HTTP and business errors take their text from the response's
 * Error header, then its Message header, URL-decoded as UTF-8. All other messages come from string
 * resources looked up through the stored context.
 */
package com.neusoft.si.global;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.callback.BaseCallback2;
import com.neusoft.si.base.net.error.SiNetError2;
import com.neusoft.si.global.event.RipReLoginEvent;
import com.neusoft.si.lib.lvrip.base.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络回调，统一处理通用错误
 */
public abstract class ISCallback<T> extends BaseCallback2<T> {

    private Context context;
    private static final String MESSAGE_HEADER = "Message";
    private static final String ERROR_HEADER = "Error";

    public ISCallback(Context context, TypeReference<T> type) {
        super(context, type);
        this.context = context;
    }

    public ISCallback(Context context, Class<T> tClass) {
        super(context, tClass);
        this.context = context;
    }

    /**
     * 重写该方法，实现对模块的通用错误 统一处理
     *
     * @param baseError
     */
    @Override
    public void onFailure(SiNetError2 baseError) {
        switch (baseError.getKind()) {
            case HTTP:
                // Code 444 gets the same auth-failed text as the AUTH kind but posts event number
                // 7 instead of 1; any other HTTP code uses the server's header text.
                if (baseError.getResponse().code() == 444) {
                    String errorMsg = context.getResources().getString(R.string.module_base_msg_error_isCallback_auth_failed);
                    EventBus.getDefault().post(new RipReLoginEvent(7));
                    onFailure(baseError.getKind(), errorMsg);
                } else {
                    String errorMsg = decodeErrorMsg(baseError);
                    onFailure(baseError.getKind(), errorMsg);
                }
                break;
            case AUTH:
                //认证失败，发出需要登录的消息
                String errorMsg = context.getResources().getString(R.string.module_base_msg_error_isCallback_auth_failed);
                EventBus.getDefault().post(new RipReLoginEvent(1));
                onFailure(baseError.getKind(), errorMsg);
                break;
            case NETWORK:
                // errorMsg is declared in the AUTH case; Java keeps it in scope for the later
                // cases, and each of them assigns it before use.
                errorMsg = context.getResources().getString(R.string.module_base_msg_error_isCallback_net_failed);
                onFailure(baseError.getKind(), errorMsg);
                break;
            case BUSINESS:    //业务错误
                //refresh token 失败的错误码
                if (baseError.getResponse().code() == 858) {
                    //发出通知，让重新登录
                    EventBus.getDefault().post(new RipReLoginEvent(2));
                    errorMsg = context.getResources().getString(R.string.module_base_msg_error_common_refresh_token_failed_tip_858);
                    onFailure(baseError.getKind(), errorMsg);
                } else {
                    //业务错误，交由业务方处理
                    errorMsg = decodeErrorMsg(baseError);
                    onFailure(baseError.getKind(), errorMsg);
                }
                break;
            // Parse errors fall through to the unknown-error case, so both share one generic
            // message.
            case CONVERSION:  //解析错误
            case UNEXPECTED:  //未知错误
                errorMsg = context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
                onFailure(baseError.getKind(), errorMsg);
                break;
            // Other kinds call no onFailure at all, so the subclass hears nothing for them.
            default:
                break;
        }

    }

    /**
     * 获取错误
     *
     * @param baseError
     * @return
     */
    private String decodeErrorMsg(SiNetError2 baseError) {
        // Needs a response, and only the HTTP and BUSINESS cases call it. Example: an Error header
        // of Bad%20request+x yields "Bad request x". A header with a malformed escape such as %zz
        // makes URLDecoder throw IllegalArgumentException, which is not caught here.
        String errorMsg;
        Headers headers = baseError.getResponse().headers();
        String errHeader = headers.get(ERROR_HEADER);
        // An empty Error header counts as absent, so the Message header is tried next.
        if (StrUtil.isNotEmpty(errHeader)) {
            try {
                errorMsg = URLDecoder.decode(errHeader, "UTF-8");
                return errorMsg;
            } catch (UnsupportedEncodingException e) {
                errorMsg = context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
                return errorMsg;
            }
        }
        String messageHeader = headers.get(MESSAGE_HEADER);
        if (StrUtil.isNotEmpty(messageHeader)) {
            try {
                errorMsg = URLDecoder.decode(messageHeader, "UTF-8");
                return errorMsg;
            } catch (UnsupportedEncodingException e) {
                errorMsg = context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
                return errorMsg;
            }
        }
        return context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
    }

}
