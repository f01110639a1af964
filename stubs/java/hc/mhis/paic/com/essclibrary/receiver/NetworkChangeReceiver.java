// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: tells the listener whether a network is connected after each change.
package hc.mhis.paic.com.essclibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hc.mhis.paic.com.essclibrary.listener.NetWorkListener;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final NetWorkListener listener;

    public NetworkChangeReceiver(NetWorkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.onHaveNet();
        } else {
            listener.onNoNet();
        }
    }
}
