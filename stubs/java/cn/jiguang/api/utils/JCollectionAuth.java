// Stand-in for the JiGuang (JPush) SDK, which is not available here: no data is collected.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
