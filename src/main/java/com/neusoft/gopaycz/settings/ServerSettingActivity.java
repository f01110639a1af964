/*
 * Lets a user view and change the base addresses that HttpHelper stores for six services, with
 * drop-down suggestions for each, and offers shortcuts into login and a camera scanner. onCreate
 * runs initView, initData and initEvent in that order: views are bound first, then the current
 * addresses are snapshotted and shown, then the buttons get their listeners. Each save button
 * writes one address through HttpHelper. A successful save logs the user out if someone is logged
 * in. The reset button writes back the snapshot taken when the screen was built, and the scanner
 * button goes through a camera permission check before its result is opened in a web view.
 */
package com.neusoft.gopaycz.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.LoginActivity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaycz.orderscan.ScannerActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the camera request result, forwarded from
 * onRequestPermissionsResult, comes back to this activity.
 */
public class ServerSettingActivity extends SiActivity implements EasyPermissions.PermissionCallbacks{

    public NBSTraceUnit _nbs_trace;
    private Button buttonServerCore;
    private TextView textViewServerCore;
    private AutoCompleteTextView autoCompleteTextViewCore;
    private AutoCompleteTextView autoCompleteTextViewDrug;
    private Button buttonServerDrug;
    private TextView textViewServerDrug;
    private Button buttonServerLogin;
    private TextView textViewServerLogin;
	private AutoCompleteTextView autoCompleteTextViewLogin;
	private AutoCompleteTextView autoCompleteTextViewSms;
	private Button buttonServerSms;
	private TextView textViewServerSms;
	private AutoCompleteTextView autoCompleteTextViewImage;
	private Button buttonServerImage;
	private TextView textViewServerImage;
	private AutoCompleteTextView autoCompleteTextViewCmcl;
	private Button buttonServerCmcl;
	private TextView textViewServerCmcl;
	
    /**
     * Addresses read from HttpHelper by getOriginSettings when the screen is built and again after
     * a reset. The reset button writes these back, so they hold the state at entry to the screen,
     * not a fixed list.
     */
    private String originServerCore;
    private String originServerDrug;
    private String originServerLogin;
	private String originServerSms;
	private String originServerImage;
	private String originServerCmcl;
	/**
	 * Suggestion lists, one per field. Each array feeds its field's ArrayAdapter and is also
	 * indexed directly by the matching putSelectedInto method, so both uses must refer to the same
	 * array.
	 */
	private String[] serverListCore = {"http://dev.vendor.example/t-core-k1", "http://203.0.113.10:10086/t-core", "https://app.customer.example/t-core"};
	private String[] serverListDrug = {"http://dev.vendor.example/ec-mshop-y", "http://203.0.113.10:10086/mshop", "https://app.customer.example/mshop"};
	private String[] serverListLogin = {"http://203.0.113.20:8086/auth","https://203.0.113.30:8302", "https://www.payment.example:8091" };
	private String[] serverListSms = {"http://203.0.113.20:8086/push", "https://203.0.113.30:8303", "https://www.payment.example:8092" };
	private String[] serverListImage = {"http://203.0.113.10:10086/resource/r/image.action?id=", "https://app.customer.example/resource/r/image.action?id="};
	private String[] serverListCmcl = {"http://dev.vendor.example/czmobile/mobile", "http://203.0.113.10:8082/mobile/mobile", "http://www.customer.example/mobile/mobile"};


    private Button buttonReset;
    private Button buttonDoor1;
    private Button buttonDoor2;
    
    /**
     * Only the camera is requested; it must be held before ScannerActivity is started.
     */
    private String[] permissionArray = {Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the three init steps, so the whole
        // setup is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        // Order matters: initData and initEvent use the view fields that initView assigns, and
        // would hit null fields if run first.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        buttonServerCore = (Button) findViewById(R.id.buttonServerCore);
        textViewServerCore = (TextView) findViewById(R.id.textViewServerCore);
        autoCompleteTextViewCore = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewCore);
        buttonServerDrug = (Button) findViewById(R.id.buttonServerDrug);
        textViewServerDrug = (TextView) findViewById(R.id.textViewServerDrug);
        autoCompleteTextViewDrug = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewDrug);
        buttonServerLogin = (Button) findViewById(R.id.buttonServerLogin);
        textViewServerLogin = (TextView) findViewById(R.id.textViewServerLogin);
        autoCompleteTextViewLogin = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewLogin);
        buttonServerSms = (Button) findViewById(R.id.buttonServerSms);
        textViewServerSms = (TextView) findViewById(R.id.textViewServerSms);
        autoCompleteTextViewSms = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewSms);
        buttonServerImage = (Button) findViewById(R.id.buttonServerImage);
        textViewServerImage = (TextView) findViewById(R.id.textViewServerImage);
        autoCompleteTextViewImage = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewImage);
        buttonServerCmcl = (Button) findViewById(R.id.buttonServerCmcl);
        textViewServerCmcl = (TextView) findViewById(R.id.textViewServerCmcl);
        autoCompleteTextViewCmcl = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewCmcl);
        
        buttonReset = (Button) findViewById(R.id.buttonReset);
        buttonDoor1 = (Button) findViewById(R.id.buttonDoor1);
        buttonDoor2 = (Button) findViewById(R.id.buttonDoor2);
    }

    @Override
    protected void initData() {
        // Must run after initView because it writes into the text views. It also records the
        // snapshot that the reset button restores.
        getOriginSettings();
        PackageInfo p = null;
        try {
            p = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The action bar gets a back control that routes to onBackPressed. Its title is the
        // settings title string followed by " b" and the version code; for example, versionCode 42
        // gives a title ending in " b42".
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_server_settings_title) + " b" + p.versionCode);
        
        // Suggestions are attached last, after the views exist and the labels are filled.
        initAutoComplete();
    }

    @Override
    protected void initEvent() {
        // Each save listener follows one pattern. It trims the typed text and ignores it if empty.
        // Otherwise it saves the text through HttpHelper, shows the value read back from
        // HttpHelper, clears the input and calls settingsChangeSuccess. The listeners below differ
        // only in their field and their HttpHelper save/load pair.
        buttonServerCore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String str = autoCompleteTextViewCore.getText().toString().trim();
                // The exit call before return keeps each onClickEventEnter paired with an exit on
                // every path, including the empty-input one.
                if (str.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HttpHelper.saveBaseHttpUrl(ServerSettingActivity.this, str);
                // The label shows what was actually stored after trimming, so typing " abc "
                // stores and shows "abc".
                textViewServerCore.setText(HttpHelper.loadBaseHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewCore.setText("");
                settingsChangeSuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Same pattern as the core field, using the store save/load pair.
        buttonServerDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String str = autoCompleteTextViewDrug.getText().toString().trim();
                if (str.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HttpHelper.saveStoreHttpUrl(ServerSettingActivity.this, str);
                textViewServerDrug.setText(HttpHelper.loadStoreHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewDrug.setText("");
                settingsChangeSuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Same pattern, using the passport save/load pair.
        buttonServerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String str = autoCompleteTextViewLogin.getText().toString().trim();
                if (str.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HttpHelper.savePassportHttpUrl(ServerSettingActivity.this, str);
                textViewServerLogin.setText(HttpHelper.loadPassportHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewLogin.setText("");
                settingsChangeSuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Same pattern, using the SMS save/load pair.
        buttonServerSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String str = autoCompleteTextViewSms.getText().toString().trim();
                if (str.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HttpHelper.saveSmsHttpUrl(ServerSettingActivity.this, str);
                textViewServerSms.setText(HttpHelper.loadSmsHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewSms.setText("");
                settingsChangeSuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // Same pattern, using the image save/load pair.
        buttonServerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String str = autoCompleteTextViewImage.getText().toString().trim();
                if (str.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HttpHelper.saveImageHttpUrl(ServerSettingActivity.this, str);
                textViewServerImage.setText(HttpHelper.loadImageHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewImage.setText("");
                settingsChangeSuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // Same pattern, using the Cmcl save/load pair.
        buttonServerCmcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String str = autoCompleteTextViewCmcl.getText().toString().trim();
                if (str.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                HttpHelper.saveCmclHttpUrl(ServerSettingActivity.this, str);
                textViewServerCmcl.setText(HttpHelper.loadCmclHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewCmcl.setText("");
                settingsChangeSuccess();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Reset restores all six snapshot addresses at once. Unlike the save buttons, it does not
        // call settingsChangeSuccess, so an existing login is kept.
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
            	resetOriginSettings();
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(ServerSettingActivity.this,
                        ServerSettingActivity.this.getResources().getString(R.string.activity_server_settings_set_ok),
                        1).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Any login screen returned by LoginActivity.instance() is finished before a new one is
        // launched with FLAG_ACTIVITY_NEW_TASK.
        buttonDoor1.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
        		Intent intent = new Intent();
        		if (LoginActivity.instance() != null)
        			LoginActivity.instance().finish();
        		intent.setClass(ServerSettingActivity.this, LoginActivity.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
        	}
        });
        buttonDoor2.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The scanner opens only through the camera check in getPermission.
                getPermission();
                NBSActionInstrumentation.onClickEventExit();
        	}
        });
        // Focus goes to the reset button so that no autocomplete field starts focused. A focused
        // field would open its drop-down through its focus listener.
        buttonReset.requestFocus();
    }
    
    /**
     * If the camera is already granted, this opens ScannerActivity with request code 11, which
     * onActivityResult matches. Otherwise it asks for the camera with request code 10003, the same
     * code the annotation names, so EasyPermissions can call this method again once the grant
     * arrives.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            Intent intentScan = new Intent();
            intentScan.setClass(ServerSettingActivity.this, ScannerActivity.class);
            startActivityForResult(intentScan, 11);
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permission_rationale_txt),
                    10003,
                    permissionArray);
        }
    }
    
    /**
     * A denial is ignored: the screen stays as it is and the scanner is not opened.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Reports false for every permission, so any rationale check made through this activity never
     * finds that a rationale should be shown.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions turns the system result into onPermissionsGranted or
        // onPermissionsDenied calls and re-runs the annotated getPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10003) {
            // getPermission() is re-run through @AfterPermissionGranted and opens the scanner
            return;
        }
        // Reached only for request codes other than 10003. It opens the scanner with the same
        // request code 11 that getPermission uses, so onActivityResult handles both paths alike.
        Intent intentScan = new Intent();
        intentScan.setClass(ServerSettingActivity.this, ScannerActivity.class);
        startActivityForResult(intentScan, 11);
    }
    
    @Override
    public void onBackPressed() {
        // hideInputMethod is called while this activity's views are still attached, before super
        // finishes the screen.
        hideInputMethod();
        super.onBackPressed();
    }

    /**
     * Called after each single-field save. If a user is logged in, their stored login and the
     * "pref_jpush_id" preference are cleared, and a MAINACTIVITY_LOGOUT_ACTION broadcast is sent.
     * That way the login made against the previous address does not carry over. With nobody logged
     * in, only the toast appears.
     */
    private void settingsChangeSuccess()
    {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, this.getResources().getString(R.string.activity_server_settings_set_ok), 1).show();
        if (LoginModel.hasLogin()) {
            LoginModel.Instance(this).clearLoginInfo();
            AppGlobalHelper.clearSharePref(this, "pref_jpush_id");
            Intent intent = new Intent();
            intent.setAction("MAINACTIVITY_LOGOUT_ACTION");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
        }
    }

    /**
     * Loads all six current addresses into the origin fields and the labels. Called from initData
     * and at the end of resetOriginSettings, where the reload reads back the values just saved.
     */
    private void getOriginSettings()
    {
        originServerCore = HttpHelper.loadBaseHttpUrl(this);
        originServerDrug = HttpHelper.loadStoreHttpUrl(this);
        originServerLogin = HttpHelper.loadPassportHttpUrl(this);
        originServerSms = HttpHelper.loadSmsHttpUrl(this);
        originServerImage = HttpHelper.loadImageHttpUrl(this);
        originServerCmcl = HttpHelper.loadCmclHttpUrl(this);
        
        textViewServerCore.setText(originServerCore);
        textViewServerDrug.setText(originServerDrug);
        textViewServerLogin.setText(originServerLogin);
        textViewServerSms.setText(originServerSms);
        textViewServerImage.setText(originServerImage);
        textViewServerCmcl.setText(originServerCmcl);
    }

    /**
     * Writes each snapshot value back and empties the six inputs. It then re-reads through
     * getOriginSettings so the labels show what storage now holds.
     */
    private void resetOriginSettings()
    {
        HttpHelper.saveBaseHttpUrl(ServerSettingActivity.this, originServerCore);
        HttpHelper.saveStoreHttpUrl(ServerSettingActivity.this, originServerDrug);
        HttpHelper.savePassportHttpUrl(ServerSettingActivity.this, originServerLogin);
        HttpHelper.saveSmsHttpUrl(ServerSettingActivity.this, originServerSms);
        HttpHelper.saveImageHttpUrl(ServerSettingActivity.this, originServerImage);
        HttpHelper.saveCmclHttpUrl(ServerSettingActivity.this, originServerCmcl);
        
        autoCompleteTextViewCore.setText("");
        autoCompleteTextViewDrug.setText("");
        autoCompleteTextViewLogin.setText("");
        autoCompleteTextViewSms.setText("");
        autoCompleteTextViewImage.setText("");
        autoCompleteTextViewCmcl.setText("");
        
        getOriginSettings();
    }
    
    /**
     * 初始化补全
     */
    private void initAutoComplete() {
    	// Each field gets the same setup over its own suggestion array and its own putSelectedInto
    	// method.
    	initAutoCompleteCore();
    	initAutoCompleteDrug();
    	initAutoCompleteLogin();
    	initAutoCompleteSms();
    	initAutoCompleteImage();
    	initAutoCompleteCmcl();
    }
    
    private void initAutoCompleteCore() {
        // Rows are drawn with the view_server_setting_item layout, one row per array entry.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListCore);
        autoCompleteTextViewCore.setAdapter(adapter);
        // Filtering starts after one typed character. With an empty field, the focus listener
        // below still shows the full list.
        autoCompleteTextViewCore.setThreshold(1);

        // The drop-down width comes from a dimension resource rather than the field width, and its
        // height wraps its rows.
        autoCompleteTextViewCore.setDropDownWidth(this.getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewCore.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A picked row is copied into the field by putSelectedIntoCore, which uses the clicked
        // position as an index into serverListCore.
        autoCompleteTextViewCore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				ServerSettingActivity.this.putSelectedIntoCore(position);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
    	// Opening the list on focus lets the user see every suggestion without typing; losing
    	// focus closes it.
    	autoCompleteTextViewCore.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	autoCompleteTextViewCore.showDropDown();
                } else {
                	autoCompleteTextViewCore.dismissDropDown();
                }
            }
        });
    }
    
    /**
     * Same setup as the core field, using serverListDrug and putSelectedIntoDrug.
     */
    private void initAutoCompleteDrug() {
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListDrug);
        autoCompleteTextViewDrug.setAdapter(adapter);
        autoCompleteTextViewDrug.setThreshold(1);
        autoCompleteTextViewDrug.setDropDownWidth(this.getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewDrug.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewDrug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				ServerSettingActivity.this.putSelectedIntoDrug(position);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
        autoCompleteTextViewDrug.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	autoCompleteTextViewDrug.showDropDown();
                } else {
                	autoCompleteTextViewDrug.dismissDropDown();
                }
            }
        });
    }
    
    /**
     * Same setup, using serverListLogin and putSelectedIntoLogin.
     */
    private void initAutoCompleteLogin() {
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListLogin);
    	autoCompleteTextViewLogin.setAdapter(adapter);
    	autoCompleteTextViewLogin.setThreshold(1);
    	autoCompleteTextViewLogin.setDropDownWidth(this.getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
    	autoCompleteTextViewLogin.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    	autoCompleteTextViewLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			NBSActionInstrumentation.onItemClickEnter(view, position, this);
    			ServerSettingActivity.this.putSelectedIntoLogin(position);
    			NBSActionInstrumentation.onItemClickExit();
    		}
    	});
    	autoCompleteTextViewLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    		
    		@Override
    		public void onFocusChange(View v, boolean hasFocus) {
    			if (hasFocus) {
    				autoCompleteTextViewLogin.showDropDown();
    			} else {
    				autoCompleteTextViewLogin.dismissDropDown();
    			}
    		}
    	});
    }

    /**
     * Same setup, using serverListSms and putSelectedIntoSms.
     */
    private void initAutoCompleteSms() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.view_server_setting_item, serverListSms);
        autoCompleteTextViewSms.setAdapter(adapter);
        autoCompleteTextViewSms.setThreshold(1);
        autoCompleteTextViewSms.setDropDownWidth(this.getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewSms.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                ServerSettingActivity.this.putSelectedIntoSms(position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        autoCompleteTextViewSms.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoCompleteTextViewSms.showDropDown();
                } else {
                    autoCompleteTextViewSms.dismissDropDown();
                }
            }
        });
    }

    /**
     * Same setup, using serverListImage and putSelectedIntoImage.
     */
    private void initAutoCompleteImage() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListImage);
        autoCompleteTextViewImage.setAdapter(adapter);
        autoCompleteTextViewImage.setThreshold(1);
        autoCompleteTextViewImage.setDropDownWidth(this.getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewImage.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                ServerSettingActivity.this.putSelectedIntoImage(position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        autoCompleteTextViewImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoCompleteTextViewImage.showDropDown();
                } else {
                    autoCompleteTextViewImage.dismissDropDown();
                }
            }
        });
    }
    
    /**
     * Same setup, using serverListCmcl and putSelectedIntoCmcl.
     */
    private void initAutoCompleteCmcl() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListCmcl);
        autoCompleteTextViewCmcl.setAdapter(adapter);
        autoCompleteTextViewCmcl.setThreshold(1);
        autoCompleteTextViewCmcl.setDropDownWidth(this.getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewCmcl.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewCmcl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                ServerSettingActivity.this.putSelectedIntoCmcl(position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        autoCompleteTextViewCmcl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    autoCompleteTextViewCmcl.showDropDown();
                } else {
                    autoCompleteTextViewCmcl.dismissDropDown();
                }
            }
        });
    }
    /**
     * 将当前选中的子项放入编辑框中
     */
    public void putSelectedIntoCore(int index) {
    	// The index must lie within the array; serverListCore has three entries, so valid indexes
    	// are 0 to 2. An index outside that range throws ArrayIndexOutOfBoundsException.
    	autoCompleteTextViewCore.setText(serverListCore[index]);
    	// The cursor moves to the end of the inserted text, and then the list is closed and the
    	// keyboard hidden, leaving the field ready for its save button.
    	autoCompleteTextViewCore.setSelection(serverListCore[index].length());
    	autoCompleteTextViewCore.dismissDropDown();
    	this.hideInputMethod();
    }
    /**
     * Same steps as putSelectedIntoCore, over serverListDrug.
     */
    public void putSelectedIntoDrug(int index) {
    	autoCompleteTextViewDrug.setText(serverListDrug[index]);
    	autoCompleteTextViewDrug.setSelection(serverListDrug[index].length());
    	autoCompleteTextViewDrug.dismissDropDown();
    	this.hideInputMethod();
    }
    /**
     * Same steps, over serverListLogin.
     */
    public void putSelectedIntoLogin(int index) {
    	autoCompleteTextViewLogin.setText(serverListLogin[index]);
    	autoCompleteTextViewLogin.setSelection(serverListLogin[index].length());
    	autoCompleteTextViewLogin.dismissDropDown();
    	this.hideInputMethod();
    }
    /**
     * Same steps, over serverListSms.
     */
    public void putSelectedIntoSms(int index) {
        autoCompleteTextViewSms.setText(serverListSms[index]);
        autoCompleteTextViewSms.setSelection(serverListSms[index].length());
        autoCompleteTextViewSms.dismissDropDown();
        this.hideInputMethod();
    }
    /**
     * Same steps, over serverListImage, which has only two entries, so valid indexes are 0 and 1.
     */
    public void putSelectedIntoImage(int index) {
        autoCompleteTextViewImage.setText(serverListImage[index]);
        autoCompleteTextViewImage.setSelection(serverListImage[index].length());
        autoCompleteTextViewImage.dismissDropDown();
        this.hideInputMethod();
    }

    /**
     * Same steps, over serverListCmcl.
     */
    public void putSelectedIntoCmcl(int index) {
        autoCompleteTextViewCmcl.setText(serverListCmcl[index]);
        autoCompleteTextViewCmcl.setSelection(serverListCmcl[index].length());
        autoCompleteTextViewCmcl.dismissDropDown();
        this.hideInputMethod();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) { // 扫描二维码/条形码返回
			// The scanner returns its text under the "value" extra.
			String url = data.getStringExtra("value");
			// A missing value is ignored, so the screen simply stays open.
			if(url != null) {
                // The scanned text is opened as a URL in the web view activity, with a fixed title
                // string and false as the last argument.
                AppSiWebViewActivity.startJ2CActivity(this, url, "人社测试scan", false);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Adds no key handling of its own; every key goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onRestart() {
        // Each lifecycle override below wraps its super call in tracing calls that carry this
        // class name.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, just as onStart reports the start before
        // super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
