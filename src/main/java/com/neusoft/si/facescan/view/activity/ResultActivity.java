/*
 * Shows the outcome of a face-scan login that arrives as a JSON string in the "result" intent
 * extra. onCreate first resolves the scan agent, the run config and a storage singleton, then
 * builds the views and parses the extra. If the parsed result matches the verify-success text, the
 * subclass's loginSuccess runs and the page finishes. Any other result shows an error message, the
 * fail image and a re-login button that calls the subclass's relLogin. Subclasses supply the
 * title, loginSuccess and relLogin, and may override loginFail.
 */
package com.neusoft.si.facescan.view.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.neusoft.si.base.ui.activity.SiPermissionActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.manager.FaceScanAgent;
import com.neusoft.si.facescan.manager.FaceScanManager;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;

import org.json.JSONObject;

/**
 * 类描述：登录结果页面
 */
@NBSInstrumented
public abstract class ResultActivity extends SiPermissionActivity {

    private ActionBar actionBar;
    private ImageView login_result_img;
    private Button btn_login_relogin;
    private TextView tv_result;

    protected FaceScanRunConfig config;
    protected FaceScanAgent agent;
    /**
     * Loaded in onCreate and written back to storage at the end of initData on both the success
     * and the failure path.
     */
    protected AbsSingleton singleton;

    /**
     * Set once in initData by comparing the parsed result with the localized success string.
     */
    boolean isSuccess = false;

    protected abstract void loginSuccess(IStorageFactory factory);
    protected abstract void relLogin();
    public abstract String setActionBarTitle();
    protected void loginFail(){
    }

    protected void setRightClick() {
    }

    /**
     * Set only when the JSON carries "resultmsg"; null means the default error text is shown.
     */
    String errorMsg = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_login_activity_result);
        agent = FaceScanManager.getAgent();
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        // The storage config maps the configured storage name to a singleton class, and the same
        // name selects the factory that loads an instance of it.
        Class<? extends AbsSingleton> clazz = StorageConfigProxy.getInstance().getRunConfig().getValue(
                config.getStorageName());
        singleton = StorageFactory.getFactory(config.getStorageName()).getSingleton(this, clazz);

        SiActionBar.getTitleActionBar(getActionBar(), setActionBarTitle());

        // initView must run before initData, because the failure path writes to tv_result, the
        // image and the button.
        initView();
        initData();
    }

    @Override
    public void initView() {
        actionBar = getActionBar();
        login_result_img = findViewById(R.id.login_result_img);
        btn_login_relogin = findViewById(R.id.btn_login_relogin);
        tv_result = findViewById(R.id.tv_result);
    }

    @Override
    public void initData() {
        String resultIntent = getIntent().getStringExtra("result");
        String result = "";
        // Any parse failure, such as a null extra or a missing "result" key, leaves result as ""
        // and so falls into the failure branch. A missing "result" throws before "resultmsg" is
        // read, so the default error text is shown.
        try {
            JSONObject resultJson = NBSJSONObjectInstrumentation.init(resultIntent);
            result = resultJson.getString("result");

            if (resultJson.has("resultmsg")) {
                errorMsg = resultJson.getString("resultmsg");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Exact, case-sensitive match against the localized success string; any other value, ""
        // included, counts as failure.
        isSuccess = getResources().getString(R.string.module_login_verify_success).equals(result);

        if (isSuccess) {
            //success
            loginSuccess(StorageFactory.getFactory(config.getStorageName()));

            // finish() does not return, so the code after the if still persists the singleton and
            // binds the button listener.
            finish();
        } else {
            // A server message from "resultmsg" takes priority over the generic error string.
            if (errorMsg != null) {
                tv_result.setText(errorMsg);
            } else {
                tv_result.setText(R.string.module_login_verify_error);
            }

            if (agent != null) {
                agent.onFail();
            }
            processFail();
        }
        // Runs after either branch, so it follows loginSuccess or loginFail.
        StorageFactory.getFactory(config.getStorageName()).persistSingleton(this, singleton);
        initEvent();
    }

    /**
     * The loginFail hook runs before the title, fail image and re-login button are updated.
     */
    private void processFail() {
        loginFail();
        actionBar.setTitle(setActionBarTitle());
        login_result_img.setImageResource(R.drawable.module_login_face_fail);
        btn_login_relogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void initEvent() {
        // Bound on both paths, though processFail is the only place that makes the button visible.
        btn_login_relogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                relLogin();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel to the agent, if onCreate obtained one, before normal back handling
        // closes the page.
        if (agent != null) {
            agent.onCancel();
        }
        super.onBackPressed();
    }

}
