/*
 * Broadcasts an iBeacon frame from the device through Android's BluetoothLeAdvertiser, driven by
 * two bridge handlers registered on a TenWebView. The start handler parses uuid, major and minor,
 * checks BLE support and that the adapter is on, then builds advertise settings and a 23-byte
 * manufacturer payload and starts advertising. The caller's serial number waits in
 * mPendingSerialNum until mAdvCallback reports success or failure through sendCallback. The stop
 * handler stops advertising with the same callback object and drops the advertiser, so the next
 * start fetches a fresh one.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.plugin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;
import com.neusoft.si.j2clib.plugin.J2CPluginInf;
import com.neusoft.si.j2clib.webview.views.TenWebView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Advertises through BluetoothLeAdvertiser directly, without asking for runtime permissions first.
 * The outcome of a requested start is reported to the page once the advertiser reports it.
 */
public class J2CPluginIbeaconbcOld extends J2CPluginInf {

    /**
     * Fetched again on every start; it stays null when no BluetoothManager is available.
     */
    private BluetoothAdapter mBTAdapter;
    /**
     * Created lazily by startAdvertise and reused across starts until stopAdvertise sets it back
     * to null.
     */
    private BluetoothLeAdvertiser mBTAdvertiser;
    /**
     * Set before each start and cleared on synchronous failure or on the first advertiser
     * callback, so each start produces at most one completion call.
     */
    private String mPendingSerialNum;

    // 蓝牙打开(返回值)
    private static final int REQUEST_ENABLE_BT = 111;


    @Override
    public void registerWebviewFunc(Context context, TenWebView webView) {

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
            public void handler(String data, HyyCallBackFunction function) {

                JSONObject json = JSONObject.parseObject(data);
                String serialNum = json.getString("serialNumOnComplete");

                String uuid = json.getString("uuid");
                int majorVersion = json.getInteger("major");
                int minorVersion = json.getInteger("minor");

                // Unsupported devices are reported and the handler returns before any Bluetooth
                // object is touched.
                if (!isBLESupported(mContext)) {
                    sendCallback(serialNum, "设备不支持BLE低功耗蓝牙");
                    return;
                }

                final BluetoothManager bluetoothManager = getManager(mContext);
                if(bluetoothManager != null) {
                    mBTAdapter = bluetoothManager.getAdapter();
                }
                // With no adapter or Bluetooth off, the page is told at once and the system enable
                // dialog is launched; the cast requires mContext to be an Activity.
                if (mBTAdapter == null || !mBTAdapter.isEnabled()) {
                    sendCallback(serialNum, "蓝牙未打开，请打开蓝牙");
                    // 蓝牙打开
                    Intent btInt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity)mContext).startActivityForResult(btInt, REQUEST_ENABLE_BT);
                    return;
                }

                // 广播开始
                mPendingSerialNum = serialNum;
                boolean result = startAdvertise(uuid, majorVersion, minorVersion);
                // true only means startAdvertising was called. The real outcome reaches
                // mAdvCallback later, which reports it to the page.
                if(!result) {
                    // Clearing here keeps this serial from being reported by a later, unrelated
                    // advertiser callback.
                    mPendingSerialNum = null;
                    sendCallback(serialNum, "功能打开失败，请重试");
                }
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
            public void handler(String data, HyyCallBackFunction function) {


                // 停止广播
                stopAdvertise();
            }
        });
    }

    @Override
    public void pluginOnActivityResult(int requestCode, int resultCode, Intent data, TenWebView tenWebView, Context context) {
        super.pluginOnActivityResult(requestCode, resultCode, data, tenWebView, context);

    }

    private void sendCallback(String serialNum, String error){

        JSONObject json = new JSONObject();
        json.put("serialNum", serialNum);

        JSONObject jsonVal = new JSONObject();
        jsonVal.put("error", error);
        json.put("val", jsonVal.toJSONString());

        String url = "javascript:J2C.onCompleteStartIbeaconbc(" + json.toJSONString() + ")";
        mTenWebView.loadUrl(url);
    }

    /**
     * 判断是否支持BLE低功耗蓝牙
     * @param context
     * @return
     */
    public static boolean isBLESupported(Context context) {

        // True when the system declares the Bluetooth LE feature; the start handler treats false
        // as unsupported.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static BluetoothManager getManager(Context context) {

        // Can return null; the caller checks before reading the adapter.
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * 广播开始
     */
    private boolean startAdvertise(String uuid, int major, int minor) {

        // A false return makes the caller report a generic failure to the page.
        if (mBTAdapter == null) {
            return false;
        }

        // getBluetoothLeAdvertiser can return null when advertising is unavailable, which leads to
        // the false return below.
        if (mBTAdvertiser == null) {
            mBTAdvertiser = mBTAdapter.getBluetoothLeAdvertiser();
        }

        // 广播名称
        mBTAdapter.setName("Test");

        if (mBTAdvertiser != null) {
            UUID proximityUuid;
            try {
                // A malformed or null uuid string returns false instead of letting the exception
                // reach the bridge.
                proximityUuid = UUID.fromString(uuid);
            } catch (IllegalArgumentException | NullPointerException e) {
                return false;
            }
            // Advertising is connectable with timeout 0, meaning no time limit, so it runs until
            // stopAdvertise is called.
            mBTAdvertiser.startAdvertising(createAdvertiseSettings(true, 0), createAdvertiseData(proximityUuid, major, minor, (byte)0xC5), mAdvCallback);
            return true;
        }

        return false;
    }

    /**
     * 停止广播
     */
    private void stopAdvertise() {
        if (mBTAdvertiser != null) {
            // Must pass the same callback object used to start, since the advertiser identifies
            // the running advertisement by it.
            mBTAdvertiser.stopAdvertising(mAdvCallback);
            mBTAdvertiser = null;
        }
    }

    /**
     * BluetoothLeAdvertiser callback
     */
    private AdvertiseCallback mAdvCallback = new AdvertiseCallback() {

        // Logs the result and reports it to the page that requested the start.
        @Override
        public void onStartSuccess(AdvertiseSettings settingInEffect) {
            if (settingInEffect != null) {
                Log.d("debug", "onStartSuccess TxPowerLv="
                        + settingInEffect.getTxPowerLevel()
                        + " mode=" + settingInEffect.getMode()
                        + " timeout=" + settingInEffect.getTimeout());
            } else {
                Log.d("debug", "onStartSuccess, settingInEffect is null");
            }
            // Reports success with an empty error string, and only for a start that is still
            // pending.
            if (mPendingSerialNum != null) {
                sendCallback(mPendingSerialNum, "");
                mPendingSerialNum = null;
            }

        }

        @Override
        public void onStartFailure(int errorCode) {
            // The numeric errorCode is only logged; the page receives the same generic retry
            // message used for synchronous failures.
            Log.d("debug", "onStartFailure errorCode=" + errorCode);
            if (mPendingSerialNum != null) {
                sendCallback(mPendingSerialNum, "功能打开失败，请重试");
                mPendingSerialNum = null;
            }
        }
    };

    /* ********************** Ibeacon设置处理 *************************/
    public AdvertiseSettings createAdvertiseSettings(boolean connectable, int timeoutMillis) {
        // Balanced interval with high transmit power; timeoutMillis 0 from the caller disables the
        // time limit.
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
        settingsBuilder.setConnectable(connectable);
        settingsBuilder.setTimeout(timeoutMillis);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);

        AdvertiseSettings mAdvertiseSettings = settingsBuilder.build();

        return mAdvertiseSettings;
    }

    public AdvertiseData createAdvertiseData(UUID proximitiUuid, int major, int minor, byte txPower) {
        // startAdvertise already parses the uuid before calling, so this guard only matters for
        // other callers.
        if (proximitiUuid == null) {
            throw new IllegalArgumentException("proximitiUuid null");
        }

        // 23 bytes = 2 header bytes + 16 UUID bytes + 2 major + 2 minor + 1 transmit power byte,
        // filled exactly by the puts below.
        byte[] ibeaconData = new byte[23];
        ByteBuffer buffer = ByteBuffer.wrap(ibeaconData);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0x02); // iBeacon type
        buffer.put((byte) 0x15); // remaining data length (21 bytes)
        // Two big-endian longs, most significant first, lay the UUID bytes out in the same order
        // as its canonical string form.
        buffer.putLong(proximitiUuid.getMostSignificantBits());
        buffer.putLong(proximitiUuid.getLeastSignificantBits());
        // Casting to short keeps only the low 16 bits, so 65537 is sent as 1 and 65535 as the
        // bytes FF FF.
        buffer.putShort((short) major);
        buffer.putShort((short) minor);
        buffer.put(txPower);

        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        // The 23 bytes are added as manufacturer-specific data; the Bluetooth stack writes the
        // length, type and id bytes in front of them.
        dataBuilder.addManufacturerData(76, ibeaconData);

        AdvertiseData mAdvertiseData = dataBuilder.build();

        return mAdvertiseData;
    }

}
