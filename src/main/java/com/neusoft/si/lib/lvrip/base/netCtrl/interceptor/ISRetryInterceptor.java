/*
 * Fills in the hooks of BaseRetry2Interceptor for OkHttp requests. It records each request's start
 * time before sending. After a response or an IOException it writes an HTTP log entry carrying
 * timing, method, status and a Base64 message. It supplies a device identifier under the "sn"
 * header name. On a token refresh it posts a ReTokenEvent carrying the request, response and
 * chain, then returns the response held by RefTokenUtil. The start time is per thread: it is set
 * in beforeRequstSend and read when the log entry is built.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.interceptor;

import android.content.Context;
import android.util.Base64;

import com.neusoft.si.base.core.logger.HttpLogger;
import com.neusoft.si.base.core.logger.data.LoggerData;
import com.neusoft.si.base.core.utils.DeviceUtil;
import com.neusoft.si.base.net.interceptor.BaseRetry2Interceptor;
import com.neusoft.si.lib.lvrip.base.global.event.ReTokenEvent;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ISRetryInterceptor extends BaseRetry2Interceptor {

    /**
     * A ThreadLocal keeps concurrent requests on different threads from overwriting each other's
     * start time.
     */
    private final ThreadLocal<Long> requestStartTime = new ThreadLocal<Long>();
    private static final String SNHEADER = "sn";
    private Context context;

    public ISRetryInterceptor(Context context, HttpCookie httpCookie) {
        super(httpCookie);
        this.context = context;
    }

    /**
     * Left empty, so response bodies pass through unchanged.
     */
    @Override
    public void decryptBody(Response response) {
    }

    /**
     * 刷新Token
     *
     * @param request
     * @param response
     */
    @Override
    public Response refreshToken(Request request, Response response, Interceptor.Chain chain) throws IOException {
        // The event carries everything a subscriber needs to redo the call. The result comes from
        // RefTokenUtil, not from this method.
        ReTokenEvent reTokenEvent = new ReTokenEvent(response, request, chain, 498);
        EventBus.getDefault().post(reTokenEvent);

        return RefTokenUtil.getInstance().getRefToken2();
    }

    @Override
    public void beforeRequstSend(Request request) {
        requestStartTime.set(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void afterRsponseReceived(Response response) {
        // NO_WRAP keeps the encoded message on one line. It is only logged for non-200 codes.
        byte[] msgByte = Base64.encode(response.message().getBytes(), Base64.NO_WRAP);
        LoggerData lodata = null;
        // A 200 logs an empty message. For example, a 404 with message "Not Found" logs
        // "Tm90IEZvdW5k".
        if (response.code() == 200) {
            lodata = new LoggerData(context, response.request().url().toString(), requestStartTime.get(),
                    Calendar.getInstance().getTimeInMillis(), response.request().method(), response.code(), "", "1.0.0");
        } else {
            lodata = new LoggerData(context, response.request().url().toString(), requestStartTime.get(),
                    Calendar.getInstance().getTimeInMillis(), response.request().method(), response.code(), new String(msgByte), "1.0.0");
        }
        // headerValueMap is inherited; when present, its "sn" value tags the log entry.
        if (headerValueMap != null) {
            lodata.setSn(headerValueMap.get(SNHEADER));
        }
        HttpLogger.getInstance(context).writeLog(lodata);
        response.body().toString();
    }

    @Override
    public void onIOException(IOException e, Request request) {
        // String.valueOf turns a null exception message into "null" instead of throwing. The
        // status -1 marks that no response arrived.
        byte[] msgByte = Base64.encode(String.valueOf(e.getMessage()).getBytes(), Base64.NO_WRAP);

        LoggerData lodata = new LoggerData(context, request.url().toString(), requestStartTime.get(),
                Calendar.getInstance().getTimeInMillis(), request.method(), -1, new String(msgByte), "1.0.0");
        if (headerValueMap != null) {
            lodata.setSn(headerValueMap.get(SNHEADER));
        }
        HttpLogger.getInstance(context).writeLog(lodata);
    }

    @Override
    public Map<String, String> injectHeaderValueMap() {
        Map<String, String> map = new HashMap<String, String>();
        // The device's unique id is sent under "sn", the same key later read back for the log
        // entries.
        map.put(SNHEADER, DeviceUtil.getUniqueId(context));
        return map;
    }
}
