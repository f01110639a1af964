/*
 * Runs one shared manager that can advertise this device as an iBeacon and scan for nearby
 * iBeacons, while watching Bluetooth and location being switched on and off. startIbeaconbc checks
 * BLE support, the adapter, Bluetooth and location, then builds a 23-byte Apple manufacturer
 * payload and starts advertising. startIbeaconScanWithUuids runs the same checks and starts a
 * legacy LE scan, whose callback turns matching records into OKBLEBeacon entries. Both paths share
 * the adapter field and the isBluetoothOk/isGPSOk flags; the receiver callbacks clear those flags
 * and stop both functions. Listeners must be registered before starting if their status and result
 * events are to arrive.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.BLEScanResult;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.OKBLEBeacon;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.broadcastreceiver.BluetoothMonitorReceiver;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.broadcastreceiver.GPSMonitorReceiver;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common.MyLinkedHashMap;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLError;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLErrorConstants;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.BluetoothMonitorInterface;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.GPS_Interface;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconBcStatusListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanResultListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanStatusListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.util.IbeaconUtil;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.util.OKBLEDataUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

/**
 * Implements both monitor interfaces so that the two receivers built in the constructor call back
 * into onBluetoothActionStateChanged and gpsSwitchState.
 */
public class IbeaconManager implements BluetoothMonitorInterface, GPS_Interface {
    private static final String TAG = "IbeaconManager";

    /**
     * Request code passed to startActivityForResult when the user is asked to turn Bluetooth on;
     * the answer goes to the Activity, and nothing in this class reads it.
     */
    private static final int REQUEST_ENABLE_BT = 111;

    /**
     * Held until release clears it; getInstance only builds a new manager while this is null.
     */
    private static IbeaconManager mInstance;

    /**
     * Each slot holds one listener, so registering again replaces the previous one; while a slot
     * is null, that notification is skipped.
     */
    private IbeaconBcStatusListener ibeaconBcStatusListener;
    private IbeaconScanStatusListener ibeaconScanStatusListener;
    private IbeaconScanResultListener ibeaconScanResultListener;

    /**
     * Fetched again by each start path and set to null by stopIbeaconScan; getIbeaconScanStatus
     * reports a null adapter as a stopped scan.
     */
    private BluetoothAdapter mBTAdapter;
    private BluetoothLeAdvertiser mBTAdvertiser;
    private Context mContext;

    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private GPSMonitorReceiver gpsListenerReceiver = null;

    /**
     * Shared by advertising and scanning: set true only after a successful start of either,
     * cleared by the Bluetooth-off and location-off callbacks, and required by both status
     * getters.
     */
    private boolean isBluetoothOk = false;
    private boolean isGPSOk = false;
    /**
     * Framework broadcast action sent when location providers change; it is the only action
     * GPSMonitorReceiver is registered for.
     */
    private String GPS_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * A scanned beacon's UUID must equal one of these strings exactly, in the 8-4-4-4-12 form
     * built by formatUUIDFromIBeaconData; while this is null, no scan result is stored.
     */
    List<String> uuidsChecked;
    /**
     * Holds matching beacons keyed by OKBLEBeacon.getIdentifier; this one instance is handed to
     * listeners and returned by getScanedResults, and startScan empties it.
     */
    MyLinkedHashMap<String, OKBLEBeacon> scanedResults;

    /**
     * Keeps the given context for the manager's lifetime and registers both receivers at once, so
     * state callbacks can arrive before any start call.
     */
    private IbeaconManager(Context context) {
        mContext = context;
        scanedResults = new MyLinkedHashMap<String, OKBLEBeacon>();
        // bind bluetooth state receiver，for the bluetooth change triggered
        // 注册蓝牙状态监听
        bleListenerReceiver = new BluetoothMonitorReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(bleListenerReceiver, intentFilter);
        // bind gps receiver
        // 注册gps状态监听
        gpsListenerReceiver = new GPSMonitorReceiver(this);
        IntentFilter intent = new IntentFilter();
        intent.addAction(GPS_ACTION);
        mContext.registerReceiver(gpsListenerReceiver, intent);
    }

    /**
     * Tips : release，the function for the program quit
     * <p>
     * unbinds the receivers and drops the singleton instance
     */
    public void release() {
        // bluetooth state receiver unbind
        mContext.unregisterReceiver(bleListenerReceiver);
        // gps receiver unbind
        mContext.unregisterReceiver(gpsListenerReceiver);
        // Unregisters both receivers from the stored context; Android throws
        // IllegalArgumentException for a receiver that is not registered, so call this once per
        // instance, after which getInstance builds and registers a fresh manager.
        mInstance = null;
    }

    /**
     * singleton
     */
    public static IbeaconManager getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing manager
        // whatever context they pass, until release.
        if (mInstance == null) {
            mInstance = new IbeaconManager(context);
        }
        return mInstance;
    }

    /**
     * open ibeaconbc function
     *
     * @param uuid  proximity UUID to advertise
     * @param major major value to advertise
     * @param minor minor value to advertise
     * @return empty string on success, otherwise an error message
     */
    public String startIbeaconbc(String uuid, int major, int minor) {
        // 1、check the feature is supported or not
        // 支持feature:android.hardware.bluetooth_le
        if (!isBLESupported(mContext)) {
            // The checks run in this order and the first failure returns its message: BLE feature,
            // Bluetooth enabled, location enabled, then the start of advertising.
            return "设备不支持BLE低功耗蓝牙";
        }

        // 2、check bluetooth is supported in this device
        // 判断设备是否支持蓝牙，返回true或false，true为支持，false为不支持
        BluetoothManager manager = getManager(mContext);
        // If the system service is unavailable, mBTAdapter keeps its previous value, which may be
        // null and is then caught by the next check.
        if (manager != null) {
            mBTAdapter = manager.getAdapter();
        }

        // 3.bluetooth is enabled or not
        // 判断蓝牙是否打开
        if (mBTAdapter == null || !mBTAdapter.isEnabled()) {
            // 请求打开蓝牙
            Intent enableBtIntent= new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity)mContext).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            // The stored context must be an Activity here, because it is cast in order to launch
            // the system enable-Bluetooth prompt; the call still returns an error, so the caller
            // has to start again after the user agrees.
            return "蓝牙未打开，请打开蓝牙";
        }

        // 4、gps is opened or not
        // gps是否打开
        if (!isLocationEnabled()) {
            // Location is required here as well as for scanning; see isLocationEnabled for how it
            // is read.
            return "定位服务不可用";
        }

        // 5、call the function to open the ibeaconbc
        // 当前uuid,major,minor信息
        if (startAdvertise(uuid, major, minor)) {
            // Setting both flags makes getIbeaconbcStatus report true, since mBTAdvertiser is
            // already non-null after a successful startAdvertise.
            isBluetoothOk = true;
            isGPSOk = true;
            if (ibeaconBcStatusListener != null) {
                ibeaconBcStatusListener.onIbeaconBcStatusChange(getIbeaconbcStatus());
            }
        } else {
            return "功能打开失败，请重试";
        }
        // An empty string signals success; every failure path above returns a non-empty message.
        return "";
    }

    /**
     * close ibeaconbc function
     */
    public void stopIbeaconbc() {
        // Stops advertising, then notifies the listener; because stopAdvertise has set the
        // advertiser to null, the status reported is false.
        stopAdvertise();
        if (ibeaconBcStatusListener != null) {
            ibeaconBcStatusListener.onIbeaconBcStatusChange(getIbeaconbcStatus());
        }
    }

    /**
     * get ibeaconbc function status
     *
     * @return true(open) false(close)
     */
    public boolean getIbeaconbcStatus() {
        // True only while an advertiser object exists and neither Bluetooth nor location has been
        // reported off since the last successful start.
        return (mBTAdvertiser != null) && isBluetoothOk && isGPSOk;
    }

    /**
     * get ibeacon scan status
     *
     * @return true(open) false(close)
     */
    public boolean getIbeaconScanStatus() {
        // Checks the adapter rather than any scan-specific flag, so after a successful
        // startIbeaconbc this also returns true even if no scan was started.
        return (mBTAdapter != null) && isBluetoothOk && isGPSOk;
    }

    /**
     * get scan result
     */
    public MyLinkedHashMap<String, OKBLEBeacon> getScanedResults() {
        // Returns the live map, not a copy, so it changes as scan callbacks arrive and is emptied
        // by the next startScan.
        return scanedResults;
    }

    /**
     * Check if Bluetooth LE is supported by this device
     */
    public static boolean isBLESupported(Context context) {
        // Static so it can be called without an instance; it reads only the package manager's
        // feature list.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Get a reference to the BluetoothManager through the context. The
     * BluetoothManager will be used to get a reference to the BluetoothAdapter.
     */
    public static BluetoothManager getManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * start Advertising,the job of function ,AdvertiseData and AdvertiseCallback
     * <p>
     * The parameters are changed by user
     */
    private boolean startAdvertise(String UUIDString, int major, int minor) {
        // Returns false when the adapter or the advertiser is missing, or when the UUID string is
        // null or not in UUID form; true only means startAdvertising was called, and the actual
        // outcome reaches mAdvCallback asynchronously.
        if (mBTAdapter == null) {
            return false;
        }

        // Reused across calls until stopAdvertise clears it; getBluetoothLeAdvertiser can return
        // null, and that case returns false below.
        if (mBTAdvertiser == null) {
            // 通过BluetoothAdapter拿到一个BluetoothLeAdvertiser的实例
            // 广播
            mBTAdvertiser = mBTAdapter.getBluetoothLeAdvertiser();
        }

        // Test：change the name of bluetooth
        mBTAdapter.setName("Test");

        if (mBTAdvertiser != null) {
            UUID proximityUuid;
            try {
                // For example, "00112233-4455-6677-8899-aabbccddeeff" parses, while "1234" throws
                // and returns false without advertising.
                proximityUuid = UUID.fromString(UUIDString);
            } catch (IllegalArgumentException | NullPointerException e) {
                return false;
            }
            // Advertises as connectable in balanced mode at high power with timeout 0, which
            // Android treats as no time limit; the measured power is fixed at 0xC5, which is -59
            // as a signed byte.
            mBTAdvertiser.startAdvertising(createAdvertiseSettings(true, 0),
                    createAdvertiseData(proximityUuid, major, minor, (byte) 0xC5), mAdvCallback);
        } else {
            return false;
        }
        return true;
    }

    /**
     * cancel broadcast：停止广播
     */
    private void stopAdvertise() {
        // Setting the advertiser to null makes getIbeaconbcStatus false and forces the next start
        // to fetch a fresh one; when there is no advertiser, nothing happens.
        if (mBTAdvertiser != null) {
            mBTAdvertiser.stopAdvertising(mAdvCallback);
            mBTAdvertiser = null;
        }
    }

    /**
     * setting for advertise;
     * 广播设置参数：广播模式、是否可连接、发射功率、广播时长
     */
    public AdvertiseSettings createAdvertiseSettings(boolean connectable, int timeoutMillis) {
        // 广播设置(必须)，关于广播模式的设置可参考文档；
        AdvertiseSettings.Builder mSettingsbuilder = new AdvertiseSettings.Builder();
        //设置广播模式：ADVERTISE_MODE_LOW_LATENCY、ADVERTISE_MODE_LOW_POWER、ADVERTISE_MODE_BALANCED
        mSettingsbuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
        //设置是否可以连接
        mSettingsbuilder.setConnectable(connectable);
        //设置广播时长
        mSettingsbuilder.setTimeout(timeoutMillis);
        //设置发射功率
        mSettingsbuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        //生成广播的设置
        return mSettingsbuilder.build();
    }

    /**
     * create AdvertiseData
     * <p>
     * The parameters are changed by user
     *
     * @param uuid,major,minor,mpower
     */
    public AdvertiseData createAdvertiseData(UUID proximitiUuid, int major, int minor, byte mpower) {
        //根据Apple的iBeacon协议：公司标识符(0x004C)；iBeacon广播类型(1byte)，即：[02]；
        //后续数据的长度(1byte)，即：[15]（值：21）；UUID(16byte)，Major(2byte)，Minor(2byte)，
        //以及measuredPower（1byte）
        if (proximitiUuid == null) {
            throw new IllegalArgumentException("proximitiUuid null");
        }

        byte[] proximityData;
        // The 23 bytes are type (1) + length (1) + UUID (16) + major (2) + minor (2) + power (1);
        // the company ID is passed separately to addManufacturerData.
        proximityData = new byte[23];// 除了产商Id之外的所有数据长度
        ByteBuffer byteBuffer = ByteBuffer.wrap(proximityData);
        // Big-endian order puts the UUID's most significant byte first, which is the order
        // formatUUIDFromIBeaconData reads back.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) 0x02);  // iBeacon广播类型
        byteBuffer.put((byte) 0x15);  // 后续数据长度(21)
        byteBuffer.putLong(proximitiUuid.getMostSignificantBits());
        byteBuffer.putLong(proximitiUuid.getLeastSignificantBits());
        // Only the low 16 bits of major and minor are kept: 70000 becomes 4464 (0x1170), and
        // negative values wrap in the same way.
        byteBuffer.putShort((short) major);
        byteBuffer.putShort((short) minor);
        byteBuffer.put(mpower);

        //---------- 创建广播数据 ----------
        AdvertiseData.Builder mDataBuilder = new AdvertiseData.Builder();
        // 76 is 0x004C, the same company ID that formatIBeaconData looks for when parsing scans.
        mDataBuilder.addManufacturerData(76, proximityData);        //苹果公司的Id(0x4C)
        return mDataBuilder.build();
    }

    /**
     * callback of start getAdvertiser function
     */
    private AdvertiseCallback mAdvCallback = new AdvertiseCallback() {
        // Both methods only log the outcome; neither touches the status flags or the listeners.
        @Override
        public void onStartSuccess(AdvertiseSettings settingInEffect) {
            if (settingInEffect != null)
                Log.d("debug", "onStartSuccess TxPowerLv=" + settingInEffect.getTxPowerLevel() + " mode=" + settingInEffect.getMode()
                        + " timeout=" + settingInEffect.getTimeout());
            else
                Log.d("debug", "onStartSuccess, settingInEffect is null");
        }

        @Override
        public void onStartFailure(int errorCode) {
            Log.d("debug", "onStartFailure errorCode=" + errorCode);
        }
    };


    /**
     * set UUID which want to scan
     *
     * @param uuidsChecked
     * @return no error or error type
     */
    public BLError startIbeaconScanWithUuids(List<String> uuidsChecked) {
        // Replaces the filter list before starting; passing null still starts the scan, but no
        // results are stored.
        this.uuidsChecked = uuidsChecked;
        return startIbeaconScan();
    }

    /**
     * ibeaconscan
     */
    private BLError startIbeaconScan() {
        // is supported BLE or not
        if (!isBLESupported(mContext)) {
            // Runs the same checks in the same order as startIbeaconbc, but reports failures as
            // BLError constants, and when Bluetooth is off it returns an error without prompting
            // the user.
            return BLErrorConstants.ERROR_UNSUPPORT;
        }
        // get BT Adapter
        BluetoothManager manager = getManager(mContext);
        if (manager != null) {
            mBTAdapter = manager.getAdapter();
        }
        if (mBTAdapter == null || !mBTAdapter.isEnabled()) {
            return BLErrorConstants.ERROR_BLUETOOTH_INVALID;
        }
        // check gps
        if (!isLocationEnabled()) {
            return BLErrorConstants.ERROR_LOCATION_UNAVAILABLE;
        }

        // start scanning
        if (startScan()) {
            // As with advertising, both shared flags are set true and the scan-status listener is
            // told the new status.
            isBluetoothOk = true;
            isGPSOk = true;
            if (ibeaconScanStatusListener != null) {
                ibeaconScanStatusListener.onIbeaconScanStatusChange(getIbeaconScanStatus());
            }
        } else {
            return BLErrorConstants.ERROR_BLUETOOTH_INVALID;
        }
        return BLErrorConstants.NO_ERROR;
    }

    /**
     * clear previous results and start the LE scan
     *
     * @return false if there is no bluetooth adapter
     */
    public boolean startScan() {
        if (mBTAdapter == null) {
            return false;
        }
        // Clearing before each scan keeps results from an earlier run out of the new one, and
        // anyone holding the map sees it emptied.
        scanedResults.clear();
        mBTAdapter.startLeScan(leScanCallback);
        return true;
    }

    /**
     * stop ibeacon scan
     */
    public void stopIbeaconScan() {
        if (mBTAdapter != null) {
            mBTAdapter.stopLeScan(leScanCallback);
            // Setting the adapter to null is what makes getIbeaconScanStatus report false to the
            // listener notified next.
            mBTAdapter = null;
        }
        if (ibeaconScanStatusListener != null) {
            ibeaconScanStatusListener.onIbeaconScanStatusChange(getIbeaconScanStatus());
        }
        if (ibeaconScanResultListener != null) {
            // The result listener is dropped here, so it must be registered again before the next
            // scan, or no results will be stored.
            ibeaconScanResultListener = null;
        }
    }

    /**
     * register the listener for IbeaconBroadcast status'change
     *
     * @param ibeaconBcStatusListener
     */
    public void registerIbeaconBcStatusListener(IbeaconBcStatusListener ibeaconBcStatusListener) {
        this.ibeaconBcStatusListener = ibeaconBcStatusListener;
    }

    /**
     * register the listener for IbeaconScan status'change
     *
     * @param ibeaconScanStatusListener
     */
    public void registerIbeaconScanStatusListener(IbeaconScanStatusListener ibeaconScanStatusListener) {
        this.ibeaconScanStatusListener = ibeaconScanStatusListener;
    }

    public void registerIbeaconScanResultListener(IbeaconScanResultListener ibeaconScanResultListener) {
        this.ibeaconScanResultListener = ibeaconScanResultListener;
    }

    /**
     * Runs for every advertisement received: it parses only iBeacon records and, for those whose
     * UUID is in uuidsChecked, updates scanedResults and sends the whole map to the result
     * listener.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bleDevice, int rssi, byte[] scanRecord) {
            BluetoothDevice device = bleDevice;
            // After logging, a record counts as a candidate only if byte 5 is 0x4C, byte 6 is
            // 0x00, byte 7 is 0x02 and byte 8 is 0x15, as in the sample record below; any other
            // record is only logged.
            Log.e(TAG, "scandata:" + IbeaconUtil.BytesToHexString(scanRecord) + " rssi:" + rssi);
            // if iBeacon,scandata:1EFF4C000215   80680BEE6AA54C0BB6DDE8EB9DFBBF9F 000400000DBF
            if (scanRecord[5] == (byte) 0x4c && scanRecord[6] == (byte) 0x00
                    && scanRecord[7] == (byte) 0x02 && scanRecord[8] == (byte) 0x15) {
                Log.e(TAG, "这是一个iBeacon设备,scandata:" + IbeaconUtil.BytesToHexString(scanRecord) + " rssi:" + rssi);
                // save the scan result
                BLEScanResult result = new BLEScanResult(device, scanRecord, rssi);

                // A second, stricter check on the manufacturer data parsed by BLEScanResult; a
                // null result skips the record.
                byte[] iBeaconData = formatIBeaconData(result);
                if (iBeaconData != null) {
                    OKBLEBeacon okBleBeacon = new OKBLEBeacon();
                    okBleBeacon.setDevice(result.getBluetoothDevice());
                    okBleBeacon.setUuid(formatUUIDFromIBeaconData(iBeaconData));
                    okBleBeacon.setMajor(formatMajorFromIBeaconData(iBeaconData));
                    okBleBeacon.setMinor(formatMinorFromIBeaconData(iBeaconData));
                    okBleBeacon.setRssi(rssi);
                    okBleBeacon.setMeasuredPower(formatMeasuredPowerFromIBeaconData(iBeaconData));
                    okBleBeacon.setName(result.getBluetoothDevice().getName());
                    // The distance is worked out by IbeaconUtil from the advertised measured power
                    // and the received rssi.
                    okBleBeacon.setDistance(IbeaconUtil.calculateDistance(
                            formatMeasuredPowerFromIBeaconData(iBeaconData), rssi));
                    // A beacon is stored only when all three hold: a filter list exists, the UUID
                    // is in it, and a result listener is registered; the listener then gets the
                    // whole map, not just the new beacon.
                    if(uuidsChecked != null && uuidsChecked.contains(okBleBeacon.getUuid()) && ibeaconScanResultListener != null){
                        scanedResults.put(okBleBeacon.getIdentifier(), okBleBeacon);
                        ibeaconScanResultListener.onIbeaconScanResultChanged(BLErrorConstants.NO_ERROR, scanedResults);
                    }
                }
            }
        }
    };

    /**
     * format byte[] to iBeacon data (common data)
     *
     * @return the 23-byte iBeacon manufacturer data, or null
     */
    private byte[] formatIBeaconData(BLEScanResult scanResult) {
        // A record whose raw advertising data is exactly 30 bytes is rejected before the
        // manufacturer data is read.
        if (scanResult.getAdvertisingData() != null && scanResult.getAdvertisingData().length == 30) {
            return null;
        }
        SparseArray mData = scanResult.getManufacturerSpecificData();
        if (mData != null && mData.size() != 0) {
            for (int i = 0, count = mData.size(); i < count; i++) {
                int company = mData.keyAt(i);
                byte[] manufacturerData = (byte[]) mData.get(company);
                // Accepts only company ID 0x004C with a 23-byte payload starting 0x02 0x15, the
                // same layout that createAdvertiseData builds.
                if (company == 0x004C && (manufacturerData != null)
                        && (manufacturerData.length == 23)
                        && (manufacturerData[0] == (byte) 0x02) && (manufacturerData[1] == (byte) 0x15)) {
                    //the iBeacon data
                    return manufacturerData;
                }
            }
        }
        return null;
    }

    /**
     * get UUID from iBeacon data
     */
    private String formatUUIDFromIBeaconData(byte[] ibeaconData) {
        byte[] uuidBytes = new byte[16];
        // The UUID bytes sit at offsets 2 to 17, after the type and length bytes.
        System.arraycopy(ibeaconData, 2, uuidBytes, 0, 16);
        String hexString = OKBLEDataUtils.BytesToHexString(uuidBytes);
        StringBuilder sb = new StringBuilder();
        // The 32 hex characters are split 8-4-4-4-12, so 00112233445566778899AABBCCDDEEFF becomes
        // 00112233-4455-6677-8899-AABBCCDDEEFF; letter case comes from OKBLEDataUtils, and the
        // entries in uuidsChecked must match it exactly.
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        return sb.toString();
    }

    /**
     * get major from ibeacon data
     *
     * @param ibeaconData
     */
    private int formatMajorFromIBeaconData(byte[] ibeaconData) {
        // Major is read from offsets 18 and 19, where createAdvertiseData writes it with putShort.
        return OKBLEDataUtils.buildUint16(ibeaconData[18], ibeaconData[19]);
    }

    /**
     * get minor from iBeacon data
     *
     * @param ibeaconData
     */
    private int formatMinorFromIBeaconData(byte[] ibeaconData) {
        // Minor follows at offsets 20 and 21.
        return OKBLEDataUtils.buildUint16(ibeaconData[20], ibeaconData[21]);
    }

    /**
     * get measured power(RSSI)
     *
     * @param ibeaconData
     */
    private int formatMeasuredPowerFromIBeaconData(byte[] ibeaconData) {
        // Offset 22 is returned as a signed byte widened to int, so 0xC5 gives -59.
        return ibeaconData[22];
    }

    /**
     * check whether the location service is enabled
     */
    public boolean isLocationEnabled() {
        // From API 19 on, the LOCATION_MODE setting is read, and any nonzero mode counts as
        // enabled, while a missing setting counts as disabled; below 19, location counts as
        // enabled when the allowed-providers list is non-empty.
        if (Build.VERSION.SDK_INT >= 19) {
            //if SDK >= 19
            try {
                return Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        //if api < 19，gps is opened or not
        return !TextUtils.isEmpty(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
    }

    /**
     * bluetooth adapter state changed (10 off, 11 turning on, 12 on, 13 turning off)
     *
     * @param state
     */
    @Override
    public void onBluetoothActionStateChanged(int state) {
        // Only the fully-off state stops both functions; when Bluetooth comes back on, only the
        // flag is set and nothing restarts, so callers must start advertising or scanning again.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                /**
                 *10.蓝牙已经关闭
                 */
                Toast.makeText(mContext, "蓝牙已经关闭", Toast.LENGTH_SHORT).show();
                isBluetoothOk = false;
                // The result listener is told first because stopIbeaconScan then drops it; in the
                // reverse order this error notice would never be sent.
                if (ibeaconScanResultListener != null) {
                    ibeaconScanResultListener.onIbeaconScanResultChanged(BLErrorConstants.ERROR_BLUETOOTH_INVALID, null);
                }
                stopIbeaconbc();
                stopIbeaconScan();
                break;
            case BluetoothAdapter.STATE_ON:
                /**
                 * 12,蓝牙已经打开
                 */
                Toast.makeText(mContext, "蓝牙已经打开", Toast.LENGTH_SHORT).show();
                isBluetoothOk = true;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                /**
                 * 13,蓝牙正在关闭
                 */
                Toast.makeText(mContext, "蓝牙正在关闭", Toast.LENGTH_SHORT).show();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                /**
                 * 11,蓝牙正在打开
                 */
                Toast.makeText(mContext, "蓝牙正在打开", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * GPS switch(GPS_ACTION, triggered by sending hardware message)
     */
    @Override
    public void gpsSwitchState(boolean gpsState) {
        // Mirrors the Bluetooth handler: when location turns on, only the flag is set; when it
        // turns off, the flag is cleared, the result listener gets ERROR_LOCATION_UNAVAILABLE with
        // a null map before stopIbeaconScan drops it, and then advertising and scanning stop.
        if (gpsState) {
            Toast.makeText(mContext, "GPS已经打开", Toast.LENGTH_SHORT).show();
            isGPSOk = true;
        } else {
            Toast.makeText(mContext, "GPS已经关闭", Toast.LENGTH_SHORT).show();
            isGPSOk = false;
            if (ibeaconScanResultListener != null) {
                ibeaconScanResultListener.onIbeaconScanResultChanged(BLErrorConstants.ERROR_LOCATION_UNAVAILABLE, null);
            }
            stopIbeaconbc();
            stopIbeaconScan();
        }
    }
}
