/*
 * Shows one message's title, body and creation time, fetched by id from the server. The MessageDto
 * passed in the Intent extra "MessageDto" supplies the id. initData reads it first, and initEvent
 * then sends the single request, whose success handler fills the three TextViews through putData.
 * Failures show a toast for small error codes and are logged, leaving the views with their layout
 * text. Unlike the list screens, resume does not refetch, so the request runs once per creation.
 */
package com.neusoft.gopaycz.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.DateUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.message.data.ComMessageEntity;
import com.neusoft.gopaycz.message.data.MessageDto;
import com.neusoft.gopaycz.message.net.MessageNetOperate;

import java.util.List;

import retrofit.client.Header;

public class MessageDetailActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    private TextView textViewTitle;
    private TextView textViewContent;
    private TextView textViewDate;

    /**
     * Only its id is used here; the displayed text comes from the server reply.
     */
    private MessageDto messageDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // initView must run before the response can reach putData, which writes to these views.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewContent = (TextView) findViewById(R.id.textViewContent);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
    }

    @Override
    protected void initData() {

        // This must run before initEvent, which reads messageDto to pick the id.
        getIntentData();

        // 设置title和左上角返回
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.message_detail_title));

    }

    @Override
    protected void initEvent() {

        // Skipped when no message arrived in the Intent, so no request is made.
        if (messageDto != null) {
            getMsgDetail(messageDto.getId());
        }
    }

    /**
     * 获取Intent传递过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getSerializableExtra returns null when the extra is missing, which leads to finish()
        // below.
        messageDto = (MessageDto) intent.getSerializableExtra("MessageDto");
        // 接收不到消息时关闭界面
        if (messageDto == null) {
            finish();
        }
    }

    /*------------------------------------------------------------        加载服务端数据始Start        ---------------------------------------------------------------------------*/
    /**
     * 获取消息详情内容
     * id 消息ID
     */
    private void getMsgDetail(Long id) {

        // The service is built fresh for this one request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<MessageNetOperate> restAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class);
        MessageNetOperate messageNetOperate = restAdapter.setCookie(cookieStore).create();

        // With no service proxy the screen just keeps its empty views, and no error is shown.
        if (messageNetOperate == null) {
            return ;
        }

        messageNetOperate.getDetail(String.valueOf(id), new NCallback<ComMessageEntity>(
                MessageDetailActivity.this, ComMessageEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, ComMessageEntity comMessageEntity) {
                // A null body is ignored, so the views stay unchanged.
                if (comMessageEntity != null) {
                    putData(comMessageEntity);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                // A toast appears only for error codes from -9 to 9 with a non-empty message;
                // every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(MessageDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("MessageDetailActivity", message);
            }
        });
    }

    private void putData(ComMessageEntity comMessageEntity) {
        textViewTitle.setText(comMessageEntity.getTitle());
        textViewContent.setText(comMessageEntity.getContent());
        // The creation time is formatted with DateUtil's year-to-second pattern before display.
        textViewDate.setText(DateUtil.getStringByFormat(comMessageEntity.getCreateDate(), DateUtil.dateFormatYMDHMS));
    }
    /*------------------------------------------------------------        加载服务端数据End        ---------------------------------------------------------------------------*/


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Only instrumentation runs here; the message is loaded once from onCreate, not on each
        // resume.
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
