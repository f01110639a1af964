/*
 * A manual test screen for the iBeacon plugin: four buttons start and stop beacon broadcasting and
 * beacon scanning through the IbeaconManager singleton, and three text views show broadcast
 * availability, scan availability and the latest scan results. On creation the layout is inflated,
 * the views are looked up, the current availability flags are shown, and then the click handlers
 * are attached. Both start handlers register their listeners before calling start, and both stop
 * handlers call stop and then release. The lifecycle overrides wrap the superclass calls with
 * instrumentation hooks, and onKeyDown only delegates.
 */
package com.quarotra.neusoft.si.j2cplugin_ibeaconbc.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.R;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.OKBLEBeacon;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common.MyLinkedHashMap;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLError;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLErrorConstants;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconBcStatusListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanResultListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanStatusListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager.IbeaconManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * The same UUID is the broadcast identity in startIbeaconbc and the only entry of the filter
     * list in startIbeaconScanWithUuids, so scanning and broadcasting use one identity.
     */
    private String nUuid = "45F78EB1-5D26-4301-A667-D5B2CF0C6CB0";// 广播ID
    private int nMajor = 1;
    private int nMinor = 2;

    /**
     * These view fields are filled in initView and are dereferenced by initData and by every click
     * handler.
     */
    Button btn_startbc;
    Button btn_stopbc;
    TextView tv_display_bc;
    TextView tv_display_scan;
    Button btn_startScan;
    Button btn_stopScan;
    TextView tv_display_scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook runs last, so the measured
        // section covers inflation and all three init steps.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpibeaconbc_activity_test);
        // The order matters: initView fills the fields that initData writes text into and that
        // initEvent attaches listeners to, so running either of them first would hit null fields.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        btn_startbc = (Button) findViewById(R.id.btn_startbc);
        btn_stopbc = (Button) findViewById(R.id.btn_stopbc);
        tv_display_bc = (TextView) findViewById(R.id.tv_display_bc);
        tv_display_scan = (TextView) findViewById(R.id.tv_display_scan);
        tv_display_scanResult = (TextView) findViewById(R.id.tv_display_scanResult);
        btn_startScan = (Button) findViewById(R.id.btn_startScan);
        btn_stopScan = (Button) findViewById(R.id.btn_stopScan);
    }

    private void initData() {
        // Both flags are read once here, so the labels show a starting state before any status
        // listener exists; later changes reach the labels only through the listeners registered in
        // the start handlers.
        boolean ibeaconbcStatus = IbeaconManager.getInstance(TestActivity.this).getIbeaconbcStatus();
        boolean ibeaconScanStatus = IbeaconManager.getInstance(TestActivity.this).getIbeaconScanStatus();

        if (ibeaconbcStatus) {
            tv_display_bc.setText("bc available");
        } else {
            tv_display_bc.setText("bc unavailable");
        }

        if (ibeaconScanStatus) {
            tv_display_scan.setText("scan available");
        } else {
            tv_display_scan.setText("scan unavailable");
        }
    }

    private void initEvent() {
        btn_startbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here this is the anonymous click listener, not the activity; the enter and exit
                // hooks bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //注册状态监听
                IbeaconManager.getInstance(TestActivity.this).registerIbeaconBcStatusListener(new IbeaconBcStatusListener() {
                    @Override
                    public void onIbeaconBcStatusChange(boolean isbcAvailable) {
                        if (isbcAvailable) {
                            tv_display_bc.setText("bc available");
                        } else {
                            tv_display_bc.setText("bc unavailable");
                        }
                    }
                });

                // The broadcast start returns a plain message string, which is shown unchanged in
                // a short toast.
                String s = IbeaconManager.getInstance(TestActivity.this).startIbeaconbc(nUuid, nMajor, nMinor);
                Toast.makeText(TestActivity.this, s, Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btn_stopbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Stop comes before release here, as it does in the scan stop handler.
                IbeaconManager.getInstance(TestActivity.this).stopIbeaconbc();
                // 如果不在用了，可以释放
                IbeaconManager.getInstance(TestActivity.this).release();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btn_startScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //注册状态监听
                IbeaconManager.getInstance(TestActivity.this).registerIbeaconScanStatusListener(new IbeaconScanStatusListener() {
                    @Override
                    public void onIbeaconScanStatusChange(boolean isScanAvailable) {
                        if (isScanAvailable) {
                            tv_display_scan.setText("scan available");
                        } else {
                            tv_display_scan.setText("scan unavailable");
                        }
                    }
                });

                //注册扫描监听
                IbeaconManager.getInstance(TestActivity.this)
                        .registerIbeaconScanResultListener(new IbeaconScanResultListener() {
                            @Override
                            public void onIbeaconScanResultChanged(BLError error, MyLinkedHashMap<String, OKBLEBeacon> result) {
                                // Only an error equal to the NO_ERROR constant is rendered; any
                                // other error is toasted, and the result view keeps its previous
                                // text.
                                if (error.equals(BLErrorConstants.NO_ERROR)) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    // Beacons are read by integer position through result.get(i),
                                    // giving one line per beacon with its UUID, RSSI and distance,
                                    // each line ended by CRLF.
                                    for (int i = 0; i < result.size(); i++) {
                                        stringBuffer.append("uuid:" + result.get(i).getUuid() + ",rssi:" + result.get(i).getRssi() + ",distance:" + result.get(i).getDistance());
                                        stringBuffer.append("\r\n");
                                    }
                                    tv_display_scanResult.setText(stringBuffer.toString());
                                } else {
                                    Toast.makeText(TestActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                List<String> lists = new ArrayList<>();
                lists.add(nUuid);
                BLError error = IbeaconManager.getInstance(TestActivity.this).startIbeaconScanWithUuids(lists);
                // Unlike the broadcast start, the scan start returns a BLError, and its message is
                // toasted even when it is the no-error value.
                Toast.makeText(TestActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btn_stopScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //结束扫描
                IbeaconManager.getInstance(TestActivity.this).stopIbeaconScan();
                //注销监听器，释放资源
                IbeaconManager.getInstance(TestActivity.this).release();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks surround super.onRestart, and onResume follows the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before super.onStart, and onStop reports the
        // stop before super.onStop with no end hook after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
