// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: the card service cannot be reached, so starting it only says so and never calls
// back. It keeps the SDK's own activities so that closeSDK can finish them.
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.util.HashMap;
import java.util.Map;

public class EsscSDK {
    private static final EsscSDK INSTANCE = new EsscSDK();
    private static final Map<String, Activity> activities = new HashMap<>();

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    public static void addDestoryActivity(Activity activity, String name) {
        activities.put(name, activity);
    }

    public void startSdk(Context context, String url, ESSCCallBack callBack) {
        Toast.makeText(context, "电子社保卡服务暂不可用", Toast.LENGTH_SHORT).show();
    }

    public void closeSDK() {
        for (Activity activity : activities.values()) {
            activity.finish();
        }
        activities.clear();
    }
}
