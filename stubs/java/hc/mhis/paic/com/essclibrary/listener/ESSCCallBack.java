// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not available here.
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {
    void onESSCResult(String result);
}
