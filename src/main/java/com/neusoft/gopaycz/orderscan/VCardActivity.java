/*
 * Shows a person's virtual card from the PersonInfoEntity passed under "personInfo": the name and
 * ID number always, and the phone number only for relation "0". No request is made, so all shown
 * data comes from the intent. Tapping the auth-upgrade area hands a LoginAgent to
 * LoginManager.run; its execute opens InsuranceAuthUpgradeActivity with the same entity and closes
 * this screen. The action bar back arrow calls onBackPressed.
 */
package com.neusoft.gopaycz.orderscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthUpgradeActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

public class VCardActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout layoutBg;
    private RelativeLayout layoutCard,layoutAuthUpgrade;
    private TextView textViewName, textViewIdNo, textViewPhoneHint, textViewPhone;
    /**
     * Set only from the intent; it stays null when the extra is missing, in which case getCardInfo
     * is skipped and the views keep their layout defaults.
     */
    private PersonInfoEntity personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcard);
        // initView must come first, because initData fills the text views through getCardInfo.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutBg = findViewById(R.id.layoutBg);
        layoutCard = findViewById(R.id.layoutCard);

        textViewName = findViewById(R.id.textViewName);
        textViewIdNo = findViewById(R.id.textViewIdNo);
        textViewPhoneHint = findViewById(R.id.textViewPhoneHint);
        textViewPhone = findViewById(R.id.textViewPhone);

        layoutAuthUpgrade = findViewById(R.id.layoutAuthUpgrade);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
            if (personInfo != null) {
                // Runs only with a non-null personInfo, since getCardInfo dereferences it for
                // every field.
                getCardInfo();
            }
        }

        //使用actionbar
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The back arrow takes the same path as the system back key.
                VCardActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getString(R.string.activity_vcard_title));
    }

    @Override
    protected void initEvent() {
        // The empty listener makes the card clickable, so taps on it are handled here and do
        // nothing.
        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutAuthUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The upgrade step is wrapped in a LoginAgent and handed to LoginManager.run,
                // rather than being started directly from the click.
                LoginManager.run(VCardActivity.this,new LoginAgent() {

                    @Override
                    public void execute() {
                        Intent intent = new Intent();
                        intent.setClass(VCardActivity.this,InsuranceAuthUpgradeActivity.class);
                        Bundle args = new Bundle();
                        // Passed under "personInfoEntity", a different key from the "personInfo"
                        // extra this screen reads.
                        args.putSerializable("personInfoEntity", personInfo);
                        intent.putExtras(args);
                        startActivity(intent);
                        // Finishing here closes this card, so going back from the upgrade screen
                        // does not return to it.
                        finish();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Fills the views from personInfo alone; a relation other than "0", including null, hides both
     * phone views.
     */
    private void getCardInfo() {
        textViewName.setText(personInfo.getName());
        textViewIdNo.setText(personInfo.getIdCardNo());
        // relation "0" is the account holder; only then the phone is shown
        if("0".equals(personInfo.getRelation())){
            textViewPhoneHint.setVisibility(View.VISIBLE);
            textViewPhone.setVisibility(View.VISIBLE);
            textViewPhone.setText(personInfo.getPhone());
        }else{
            textViewPhoneHint.setVisibility(View.GONE);
            textViewPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; every key is left to SiActivity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // This and the other lifecycle overrides only wrap the base call with NBS monitoring
        // hooks.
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



    /**
     *启动回调
     */

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     *停止回调
     */

    @Override
    public void onStop() {
        // Reports the stop to the monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
