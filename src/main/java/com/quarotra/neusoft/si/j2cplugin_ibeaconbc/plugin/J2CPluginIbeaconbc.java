/*
 * Lets JavaScript pages in a TenWebView start and stop iBeacon broadcasting and scanning.
 * registerWebviewFunc stores the context and web view in fields inherited from J2CPluginInf, then
 * registers five bridge handlers. Each handler requests the runtime permissions in PNConstants.pns
 * and does its work only when they are granted, calling the IbeaconManager singleton built from
 * the stored context. Results are sent back by loading javascript: URLs that call J2C functions
 * with a JSON argument; broadcast start results go through sendCallbackBc, keyed by the serial
 * number the page supplied. registerWebviewFunc must run before any handler fires, because every
 * callback reads mContext and mTenWebView.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.plugin;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.OKBLEBeacon;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common.MyLinkedHashMap;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.constants.PNConstants;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLError;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLErrorConstants;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanResultListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager.IbeaconManager;
import com.neusoft.si.j2clib.plugin.J2CPluginInf;
import com.neusoft.si.j2clib.webview.views.TenWebView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class J2CPluginIbeaconbc  extends J2CPluginInf {

    // 蓝牙打开(返回值)
    private static final int REQUEST_ENABLE_BT = 111;

    /**
     * Last uuid, major and minor parsed by the startIbeaconbc handler; they are written and read
     * only inside that handler's granted branch.
     */
    private String nUuid;
    private int nMajor;
    private int nMinor;

    @Override
    public void registerWebviewFunc(Context context, TenWebView webView) {

        // Both values are kept for the handlers and sendCallbackBc, which run later on bridge
        // calls rather than inside this method.
        mContext = context;
        mTenWebView = webView;

        /**
         * @Descprition: 发布Ibeacon设备
         *
         * @param data: {serialNumOnComplete:"", uuid:"", major:"", minor:""}
         *
         */
        mTenWebView.registerHandler("Native.startIbeaconbc", new HyyBridgeHandler() {

            @Override
            public void handler(final String data, final HyyCallBackFunction function) {
                // Permissions are requested again on every call. The work runs only inside
                // onGranted; a denied request is reported to the page as an error.
                AndPermission.with(mContext)
                        .runtime()
                        .permission(PNConstants.pns.toArray(new String[PNConstants.pns.size()]))
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                                JSONObject json = JSONObject.parseObject(data);
                                String serialNum = json.getString("serialNumOnComplete");

                                nUuid = json.getString("uuid");
                                // major and minor are unboxed from Integer into int fields, so the
                                // payload must carry both keys.
                                nMajor = json.getInteger("major");
                                nMinor = json.getInteger("minor");

                                // 广播开始
                                String error = IbeaconManager.getInstance(mContext).startIbeaconbc(nUuid, nMajor, nMinor);
                                // The manager's result string is passed through unchanged as the
                                // error text, so the page sees whatever the manager returned for
                                // success or failure.
                                sendCallbackBc(serialNum, error);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(mContext, "请开启相应权限", Toast.LENGTH_SHORT).show();
                                // The payload is parsed again here because the granted branch's
                                // parse is out of scope, so the page still gets its completion
                                // call, with the permission message as the error.
                                sendCallbackBc(JSONObject.parseObject(data).getString("serialNumOnComplete"), "请开启相应权限");
                            }
                        })
                        .start();
            }
        });

        /**
         * @Descprition: 停止发布Ibeacon设备
         *
         * @param data:
         *
         */
        mTenWebView.registerHandler("Native.stopIbeaconbc", new HyyBridgeHandler() {

            @Override
            public void handler(final String data, final HyyCallBackFunction function) {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(PNConstants.pns.toArray(new String[PNConstants.pns.size()]))
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                                // Stops broadcasting and then releases the same singleton; no
                                // result is sent to the page, either on success or on denial.
                                IbeaconManager.getInstance(mContext).stopIbeaconbc();
                                IbeaconManager.getInstance(mContext).release();

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(mContext, "请开启相应权限", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }
        });

        /**
         * 扫描Ibeacon设备
         */
        mTenWebView.registerHandler("Native.startMonitoring", new HyyBridgeHandler() {

            @Override
            public void handler(final String data, final HyyCallBackFunction function) {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(PNConstants.pns.toArray(new String[PNConstants.pns.size()]))
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                                JSONObject json = JSONObject.parseObject(data);
                                // uuids is read as a JSON array of strings, e.g.
                                // {"uuids":["a","b"]} gives two entries in the list below.
                                String[] uuidsJson = json.getObject("uuids", String[].class);

                                // 将获取数据放入list
                                List<String> uuids = new ArrayList<>();
                                for(String uuid : uuidsJson) {
                                    uuids.add(uuid);
                                }

                                // The returned BLError only describes whether scanning could
                                // start; found beacons are delivered separately through the
                                // listener registered by updateMonitoring.
                                BLError error = IbeaconManager.getInstance(mContext).startIbeaconScanWithUuids(uuids);

                                // 返回JS
                                JSONObject json1 = new JSONObject();
                                // The reply has the shape {"error":code,"errorMsg":message} and
                                // goes to J2C.onstartMonitoringResult, whether the scan started or
                                // not.
                                json1.put("error", error.getErrorCode());
                                json1.put("errorMsg", error.getErrorMessage());
                                String url = "javascript:J2C.onstartMonitoringResult("+ json1.toJSONString() +")";
                                mTenWebView.loadUrl(url);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(mContext, "请开启相应权限", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }
        });

        /**
         * 获取扫描Ibeacon设备列表
         */
        mTenWebView.registerHandler("Native.updateMonitoring", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction callBackFunction) {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(PNConstants.pns.toArray(new String[PNConstants.pns.size()]))
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {

                                // Registering the listener is all this call does; the page then
                                // receives onupdateMonitoringResult each time the manager invokes
                                // the listener, not once per bridge call.
                                IbeaconManager.getInstance(mContext).registerIbeaconScanResultListener(new IbeaconScanResultListener() {
                                    @Override
                                    public void onIbeaconScanResultChanged(BLError blError, MyLinkedHashMap<String, OKBLEBeacon> ibeaconsList) {

                                        // Only a result equal to NO_ERROR carries a beacons list;
                                        // any other error sends just the code and message.
                                        if(blError.equals(BLErrorConstants.NO_ERROR)) {

                                            // 返回JS
                                            JSONArray json = new JSONArray();
                                            // Entries are read by position with get(i), producing
                                            // one JSON object per beacon in the map's order.
                                            for (int i = 0; i < ibeaconsList.size(); i++) {
                                                JSONObject jsonTemp = new JSONObject();
                                                jsonTemp.put("uuid", ibeaconsList.get(i).getUuid());
                                                // major and minor are sent as strings, while
                                                // accuracy and rssi keep their numeric types; e.g.
                                                // major 10 becomes "10".
                                                jsonTemp.put("major", String.valueOf(ibeaconsList.get(i).getMajor()));
                                                jsonTemp.put("minor", String.valueOf(ibeaconsList.get(i).getMinor()));
                                                jsonTemp.put("accuracy", ibeaconsList.get(i).getDistance());
                                                jsonTemp.put("rssi", ibeaconsList.get(i).getRssi());

                                                json.add(jsonTemp);
                                            }
                                            JSONObject json1 = new JSONObject();
                                            json1.put("error", blError.getErrorCode());
                                            json1.put("errorMsg", blError.getErrorMessage());
                                            // beacons is stored as a JSON string rather than a
                                            // nested array, so the page must parse it again, e.g.
                                            // "beacons":"[{\"uuid\":...}]".
                                            json1.put("beacons", json.toJSONString());
                                            String url = "javascript:J2C.onupdateMonitoringResult("+ json1.toJSONString() +")";
                                            mTenWebView.loadUrl(url);
                                        } else {

                                            // 返回JS
                                            JSONObject json1 = new JSONObject();
                                            json1.put("error", blError.getErrorCode());
                                            json1.put("errorMsg", blError.getErrorMessage());
                                            String url = "javascript:J2C.onupdateMonitoringResult("+ json1.toJSONString() +")";
                                            mTenWebView.loadUrl(url);
                                        }
                                    }
                                });
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Toast.makeText(mContext, "请开启相应权限", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }
        });

        /**
         * 停止扫描Ibeacon设备
         */
        mTenWebView.registerHandler("Native.stopMonitoring", new HyyBridgeHandler() {

            @Override
            public void handler(final String data, final HyyCallBackFunction function) {
                AndPermission.with(mContext)
                        .runtime()
                        .permission(PNConstants.pns.toArray(new String[PNConstants.pns.size()]))
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {

                                // Stops the scan and then releases the manager singleton; nothing
                                // is reported back to the page.
                                IbeaconManager.getInstance(mContext).stopIbeaconScan();
                                IbeaconManager.getInstance(mContext).release();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(mContext, "请开启相应权限", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }
        });

    }

    /**
     * 回调通知JS（广播）
     * @param serialNum
     * @param error
     */
    private void sendCallbackBc(String serialNum, String error){

        // The reply nests the error inside a string: serial "7" with error "" becomes
        // J2C.onCompleteStartIbeaconbc({"serialNum":"7","val":"{\"error\":\"\"}"}), so the page
        // must parse val a second time.
        JSONObject json = new JSONObject();
        json.put("serialNum", serialNum);

        JSONObject jsonVal = new JSONObject();
        jsonVal.put("error", error);
        json.put("val", jsonVal.toJSONString());

        String url = "javascript:J2C.onCompleteStartIbeaconbc(" + json.toJSONString() + ")";
        mTenWebView.loadUrl(url);
    }

    /**
     * Activity results are forwarded to the superclass only; this class takes no action of its own
     * on them.
     */
    @Override
    public void pluginOnActivityResult(int requestCode, int resultCode, Intent data, TenWebView tenWebView, Context context) {
        super.pluginOnActivityResult(requestCode, resultCode, data, tenWebView, context);

    }
}
