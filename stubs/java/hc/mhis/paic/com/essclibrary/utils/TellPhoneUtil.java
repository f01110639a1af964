// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: opens the dialer with the tel: address.
package hc.mhis.paic.com.essclibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TellPhoneUtil {
    public static void toTell(Context context, String telUrl, String type) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
