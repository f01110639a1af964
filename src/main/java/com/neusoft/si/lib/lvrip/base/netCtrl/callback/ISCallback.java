/*
 * Base for network callbacks that turns each failure kind into a localized message and hands it to
 * the two-argument onFailure inherited from BaseCallback2. Network, conversion and unexpected
 * failures get fixed resource strings. HTTP and business failures use the text from the response's
 * "Error" or "Message" header. Some status codes, and every AUTH failure, also post a ReLoginEvent
 * with a numeric code. Subclasses still supply the success handling.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.callback.BaseCallback2;
import com.neusoft.si.base.net.error.SiNetError2;
import com.neusoft.si.lib.lvrip.base.R;
import com.neusoft.si.lib.lvrip.base.global.event.ReLoginEvent;

import java.io.UnsupportedEncodingException;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public abstract class ISCallback<T> extends BaseCallback2<T> {

    private static final String ERROR_HEADER   = "Error";
    private static final String MESSAGE_HEADER = "Message";
    /**
     * Needed by every failure branch to load resource strings.
     */
    private Context             context        = null;

    /**
     * 构造方法
     */
    public ISCallback(Context context, Class<T> clazzType) {
        super(context, clazzType);
        this.context = context;
    }

    /**
     * 构造方法
     */
    public ISCallback(Context context, TypeReference<T> typeReference) {
        super(context, typeReference);
        this.context = context;
    }

    /**
     * 网络请求失败调用
     */
    @Override
    public void onFailure(SiNetError2 error) {

        String errMesg;
        switch (error.getKind()) {

            case NETWORK:
                // 无网络
                errMesg = context.getResources().getString(R.string.module_base_msg_error_isCallback_net_failed);
                onFailure(error.getKind(), errMesg);
                break;
            case HTTP:
                // An HTTP 444 is treated like an authentication failure and posts ReLoginEvent(7).
                // Any other HTTP code shows the header text.
                if (error.getResponse().code() == 444) {
                    errMesg = context.getResources().getString(R.string.module_base_msg_error_isCallback_auth_failed);
                    EventBus.getDefault().post(new ReLoginEvent(7));
                } else {
                    errMesg = decodeErrorMsg(error);
                }
                onFailure(error.getKind(), errMesg);
                break;
            case AUTH:
                errMesg = context.getResources().getString(R.string.module_base_msg_error_isCallback_auth_failed);
                EventBus.getDefault().post(new ReLoginEvent(1));
                onFailure(error.getKind(), errMesg);
                break;
            case BUSINESS:
                // A business code of 858 posts ReLoginEvent(2) and shows the refresh-token tip.
                // The break inside the if keeps header decoding from also running.
                if (error.getResponse().code() == 858) {
                    EventBus.getDefault().post(new ReLoginEvent(2));
                    errMesg = context.getResources().getString(R.string.module_base_msg_error_common_refresh_token_failed_tip_858);
                    onFailure(error.getKind(), errMesg);
                    break;
                }
                errMesg = decodeErrorMsg(error);
                onFailure(error.getKind(), errMesg);
                break;
            case CONVERSION:
            case UNEXPECTED:
                // 逻辑错误
                errMesg = context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
                onFailure(error.getKind(), errMesg);
                break;
            // Any other kind produces no onFailure call, so subclasses are not notified.
            default:
                break;
        }
    }

    /**
     * 解析错误信息
     */
    private String decodeErrorMsg(SiNetError2 error) {
        Headers headers;
        // Assigns the headers inside the condition, so a missing response and missing headers both
        // fall back to the generic message.
        if (error.getResponse() == null || (headers = error.getResponse().headers()) == null) {
            return context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
        }
        // 错误信息，优先级 error>message
        String errorStr = headers.get(ERROR_HEADER);

        if (StrUtil.isNotEmpty(errorStr)) {
            try {
                // UTF-8 is always supported on the Java platform, so the catch only satisfies the
                // checked exception.
                return java.net.URLDecoder.decode(errorStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
            }
        }
        // Reached only when "Error" is missing or empty.
        String mesgStr = headers.get(MESSAGE_HEADER);

        if (StrUtil.isNotEmpty(mesgStr)) {
            try {
                return java.net.URLDecoder.decode(mesgStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
            }
        }
        return context.getString(R.string.module_base_msg_error_isCallback_unknown_failed);
    }

}
