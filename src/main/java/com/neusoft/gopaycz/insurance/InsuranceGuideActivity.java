/*
 * Presents a guide overlay. Tapping the image, note or go button fetches the user's list of
 * insured persons and opens InsuranceAuthInfoActivity for the first entry whose relation is 0,
 * while tapping the surrounding background just goes back. goToInsurance builds a REST client with
 * a persistent cookie store, shows the shared loading dialog and hands over an NCallback. Both the
 * success and failure branches of that callback hide the dialog and finish this screen, so the
 * guide closes after one completed request whatever the outcome.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public class InsuranceGuideActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;

    private RelativeLayout layoutBg;
    private ImageView imageBg;
    private TextView textViewNote;
    private Button buttonGo;

    /**
     * Created once in initView. The isShow checks elsewhere keep it from being shown twice or
     * hidden when already hidden.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_guide);

        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutBg = (RelativeLayout)findViewById(R.id.layoutBg);
        imageBg = (ImageView)findViewById(R.id.imageBg);
        textViewNote = (TextView)findViewById(R.id.textViewNote);
        buttonGo = (Button)findViewById(R.id.buttonGo);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        // The background tap dismisses the guide, while the three foreground views below all start
        // the same lookup.
        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InsuranceGuideActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        imageBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goToInsurance();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        textViewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goToInsurance();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goToInsurance();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void goToInsurance() {

        // Built from this activity so the request carries the cookies persisted for the session.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(InsuranceGuideActivity.this);
        InsuranceNetOperate restAdapter = new NRestAdapter<>(
                InsuranceGuideActivity.this,
                HttpHelper.loadBaseHttpUrl(InsuranceGuideActivity.this),
                InsuranceNetOperate.class).
                setCookie(myCookieStore).create();
        // When the adapter cannot be created, no request is sent and the dialog never appears, so
        // the guide stays open.
        if (restAdapter == null)
        {
            return;
        }

        // This only avoids showing the dialog a second time. A repeated tap while a request is in
        // flight still sends another request.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The TypeReference tells the callback to deserialize the response body as a List of
        // PersonInfoEntity.
        NCallback<List<PersonInfoEntity>> ncb = new NCallback<List<PersonInfoEntity>>(InsuranceGuideActivity.this, new TypeReference<List<PersonInfoEntity>>() { }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, List<PersonInfoEntity> data) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (data != null) {
                    // open the first entry with relation 0
                    for (PersonInfoEntity entity : data) {
                        // The break makes the first match win, and later entries with relation 0
                        // are ignored. If data is null or no entry matches, nothing is opened and
                        // the guide simply finishes.
                        if (Integer.valueOf(entity.getRelation()) == 0) {
                            Intent intent = new Intent();
                            intent.setClass(InsuranceGuideActivity.this, InsuranceAuthInfoActivity.class);
                            // An entry that is already authorized opens the auth screen with
                            // ReadOnly set to true.
                            intent.putExtra("ReadOnly", entity.isAuth());
                            intent.putExtra("personInfoEntity", entity);
                            // Started without a result request, since the finish call below closes
                            // the guide right after launching.
                            startActivity(intent);
                            break;
                        }
                    }
                }
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int errorNo, String strMsg, Throwable throwable) {

                // A toast appears only when errorNo is between -9 and 9 inclusive and the message
                // is non-empty. For example, errorNo 5 with a text shows a toast, while errorNo 12
                // is only logged.
                if (errorNo > -10 && errorNo < 10) {
                    if (StrUtil.isNotEmpty(strMsg))
                        Toast.makeText(InsuranceGuideActivity.this, strMsg,
                                Toast.LENGTH_LONG).show();
                }
                // Logged for every failure, including those that also showed a toast.
                LogUtil.e("InsuranceGuideActivity", strMsg);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A failure also closes the guide, returning the user to the previous screen.
                finish();
            }
        };
        restAdapter.getList(ncb);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRestart() {
        // The NBS begin and end calls bracket each lifecycle super call. Keep that order when
        // adding code to these overrides.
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
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
