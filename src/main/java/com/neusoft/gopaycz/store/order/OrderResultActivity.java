/*
 * Shows the order results handed in by the launching screen as a list with an optional heading and
 * footer text. Back navigation leads to the screen named in the intent, or to the home screen.
 * onCreate builds the views, then reads the intent extras into the adapter and texts, then wires
 * the click handlers. Every back path goes through onBackPressed, which first starts the return
 * screen and then lets the activity close. The lifecycle overrides wrap the superclass calls in
 * tracing calls.
 */
package com.neusoft.gopaycz.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.order.OrderResultAdapter;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderResultActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;

    private ListView orderlistListView;
    private View footerView;
    private TextView textViewTitle;
    private TextView textViewFoot;

    private OrderResultAdapter orderResultAdapter;

    private List<OrderResponseData> resultList;

    private LinearLayout layoutTitle;

    /**
     * These three fields stay null unless getIntentData finds the matching extras; a null title or
     * foot leaves the layout's own text in place.
     */
    private Class fromActivity = null;
    private String title = null;
    private String foot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);

        // This order is required: initData writes into views found by initView, and initEvent
        // needs layoutTitle and the adapter to exist.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        ActionBar actionBar;

        // Both click handlers passed here call onBackPressed, so either action bar control returns
        // the user the same way as the system back key.
        actionBar = SiActionBar.getTitleBackButtonActionBar(
                this.getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                },
                getResources().getString(R.string.action_complete),
                getResources().getString(R.string.activity_order_result_title));

        // Hides the back arrow in the custom action bar view; this is skipped when no action bar
        // is available.
        if (actionBar != null) {
            actionBar.getCustomView().findViewById(R.id.imageViewBack).setVisibility(View.GONE);
        }

        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);

        orderlistListView = (ListView) findViewById(R.id.orderlistListView);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        // Inflates with the list as parent but does not attach, so the footer gets list layout
        // params before addFooterView adds it.
        footerView = getLayoutInflater().inflate(R.layout.view_order_result_footer, orderlistListView, false);
        textViewFoot = (TextView) footerView.findViewById(R.id.textViewFoot);
        // The footer is added here, before initData calls setAdapter, which older ListView
        // versions require.
        orderlistListView.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        // Starts with an empty list, so a missing intent still gives the adapter a list.
        resultList = new ArrayList<OrderResponseData>();
        // 获取传过来的订单信息列表
        getIntentData();

        orderResultAdapter = new OrderResultAdapter(this, resultList, true);
        orderlistListView.setAdapter(orderResultAdapter);
        // Only a non-empty extra replaces the text, so an empty string keeps the layout default.
        if (StrUtil.isNotEmpty(title)) {
            textViewTitle.setText(title);
        }
        if (StrUtil.isNotEmpty(foot)) {
            textViewFoot.setText(foot);
        }
    }

    @Override
    protected void initEvent() {
        // Tapping the title area also leaves through onBackPressed and its navigation.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (orderResultAdapter != null) {
            orderResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The target screen is started before super.onBackPressed finishes this activity, so every
        // exit path lands on that screen.
        processCompletion();
        super.onBackPressed();
    }

    /**
     * 获取传过来的订单信息
     *
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Replaces the empty list with the passed one; when the extra is absent the result is null
        // and an error toast is shown.
        resultList = (List<OrderResponseData>) intent.getSerializableExtra("OrderResponseDataList");
        if (resultList == null) {
            showErrorView();
        }

        // The extra under key "activity" must be a Class object; it decides where
        // processCompletion navigates.
        fromActivity = (Class) intent.getSerializableExtra("activity");
        title = intent.getStringExtra("Title");
        foot = intent.getStringExtra("Foot");
    }

    private void showErrorView() {
        Toast.makeText(this,getResources().getString(R.string.activity_order_result_error),Toast.LENGTH_LONG).show();
    }

    private void processCompletion() {
        // With no caller class passed, the return target defaults to HomeActivity.
        if(fromActivity == null)
            fromActivity = HomeActivity.class;

        Intent intent = new Intent();
        intent.setClass(this,fromActivity);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the target if it is already in the
        // task, so the user returns to the existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hands every key to the superclass, so the back key reaches onBackPressed and its
        // navigation.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override reports begin and end around the superclass call for tracing;
        // start and stop also notify the application state monitor.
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
