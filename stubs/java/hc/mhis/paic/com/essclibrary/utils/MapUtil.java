// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: asks the Gaode or Baidu map app to search the address, or says it is missing.
package hc.mhis.paic.com.essclibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MapUtil {
    public static void openGaoDeMap(String address, Context context) {
        open(context, address, "com.autonavi.minimap", "未安装高德地图");
    }

    public static void openBaiDuMap(String address, Context context) {
        open(context, address, "com.baidu.BaiduMap", "未安装百度地图");
    }

    private static void open(Context context, String address, String packageName, String missing) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, missing, Toast.LENGTH_SHORT).show();
        }
    }
}
