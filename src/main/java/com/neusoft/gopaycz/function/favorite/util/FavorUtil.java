/*
 * Sends a favorite request with an action and type chosen by the caller and reports success
 * through FavorCallBack. Each call builds its own REST client with a persistent cookie store for
 * the store service. The response body is not inspected, so any success reply triggers the
 * callback with the type that was sent, letting one callback serve several types. Failures show
 * the raw text for response codes -9 to 9 and are always logged.
 */
package com.neusoft.gopaycz.function.favorite.util;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaycz.function.favorite.data.FavorData;

import java.util.List;

import retrofit.client.Header;

public class FavorUtil {

    public interface FavorCallBack {
        void callBack(String type);
    }

    public static void operaterFavor(final Context context, String action, final String type, FavorData data, final FavorCallBack callBack) {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        FavoriteNetOperate favoriteNetOperate = new NRestAdapter<FavoriteNetOperate>(context,
                HttpHelper.loadStoreHttpUrl(context), FavoriteNetOperate.class)
                .setCookie(persistentCookieStore).create();
        if (favoriteNetOperate == null) {
            return;
        }
        // Despite the method name, action is passed through as given rather than fixed to a
        // delete.
        favoriteNetOperate.favorDelete(action, type, data, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // A null callback is allowed; the request still goes out and success is simply not
                // reported.
                if (callBack != null) {
                    callBack.callBack(type);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String rawData, Throwable throwable) {
                if (responseCode > -10 && responseCode < 10) {
                    if (StrUtil.isNotEmpty(rawData)) {
                        Toast.makeText(context, rawData, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(FavorUtil.class, rawData);
            }
        });
    }
}
