/*
 * Lets the user type a keyword for a doctor, hospital or department, posts it with the current
 * city to a grouped search endpoint, and opens SearchResultActivity with the response. onCreate
 * calls initView, initData and initEvent in that order: initEvent binds the adapter and listeners
 * that initData builds from the action bar's search box. Past keywords live in hisList, which
 * feeds the history list and is saved to shared preferences as one '^'-joined string. The history
 * holds at most ten entries, and the oldest is dropped first. A keyword joins the history only
 * after a search returns a non-null result.
 */
package com.neusoft.gopaycz.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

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
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.search.SearchHistoryListAdapter;
import com.neusoft.gopaycz.function.search.data.FilterDTO;
import com.neusoft.gopaycz.function.search.data.SResultDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

public class SearchActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;
    private ActionBar actionBar;
    private AutoCompleteTextView searchTextView;
    private ListView listViewHistory;
    private Button buttonClearHistory;

    /**
     * Preferences file 'History_Search', whose 'History' key holds the '^'-joined keyword history.
     */
    private SharedPreferences sp;
    /**
     * Keywords oldest first; historyAdapter holds this same list object, so the code changes it in
     * place and notifies the adapter rather than replacing it.
     */
    private List<String> hisList;
    private SearchHistoryListAdapter historyAdapter;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
        initData();
        initEvent();

        // Shows the soft keyboard on the search box once, 500 ms after creation; the timer cancels
        // itself inside run, so its thread ends after firing.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchTextView, 0x0002);
            }
        }, 500);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        listViewHistory = (ListView) findViewById(R.id.listViewHistory);
        buttonClearHistory = (Button) findViewById(R.id.buttonClearHistory);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // The search box is the action bar's custom view: the first listener goes back and the
        // second searches the current text. searchTextView can only be looked up after this call
        // builds that view.
        actionBar = SiActionBar.getHomeSearchActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String key = searchTextView.getText().toString();
                doSearch(key);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchTextView = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.autoCompleteTextViewSearch);
        // 历史搜索记录
        hisList = new ArrayList<String>();
        sp = getSharedPreferences("History_Search", Context.MODE_PRIVATE);
        String historyString = sp.getString("History", "");
        // The stored form ends each entry with '^', e.g. 'a^b^'; split drops the trailing empty
        // piece, giving 'a' and 'b', and the loop below skips any blank piece, such as the one
        // from a missing key.
        String[] historys = historyString.split("\\^");

        for (String history : historys) {
            if (!StrUtil.isEmpty(history))
                hisList.add(history);
        }

        historyAdapter = new SearchHistoryListAdapter(this, hisList);
        // 输入框默认聚焦弹出键盘
        this.searchTextView.requestFocus();
        this.searchTextView.setFocusableInTouchMode(true);
    }

    @Override
    protected void initEvent() {

        listViewHistory.setAdapter(historyAdapter);

        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Position indexes hisList directly because the adapter was built on that same
                // list.
                String keyword = hisList.get(position);
                searchTextView.setText(keyword);
                doSearch(keyword);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        buttonClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Removes the saved key and empties the shared list in place, so the adapter shows
                // nothing after the notify.
                sp.edit().remove("History").commit();
                hisList.clear();
                historyAdapter.notifyDataSetChanged();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or on a key event with code 66;
                // returning false for anything else leaves other editor actions to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == 66)) {
                    String key = searchTextView.getText().toString();
                    doSearch(key);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard, rejects empty input with a toast, shows the loading dialog, then posts
     * the current city id and the trimmed keyword. Each exit after the dialog appears hides it
     * again: the null-service branch, onSuccess and onFailure.
     */
    private void doSearch(final String keywords) {
        hideInputMethod();

        if (StrUtil.isEmpty(keywords)) {
            Toast.makeText(this,
                    "请输入要搜索的医生姓名、医院名称或科室名称", Toast.LENGTH_LONG).show();
            return;
        }

        // The isShow check keeps a second tap during a pending request from showing the dialog
        // twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        FilterDTO dto = new FilterDTO();
        dto.setCity(CityUtils.getCityId(this));
        dto.setKeyword(keywords.trim());

        // A new REST proxy is built on each search from the configured base URL; if creation gives
        // null, the search is dropped and the dialog hidden.
        SearchUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                SearchUnify.class).create();

        if (service == null) {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }

        service.searchGroup(dto, new NCallback<SResultDTO>(this,
                new TypeReference<SResultDTO>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                  SResultDTO data) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A null body counts as no match: history is left unchanged and a toast replaces
                // the results screen.
                if (data != null) {

                    // The duplicate check compares trimmed forms, so ' abc' matches 'abc' and the
                    // existing entry keeps its place.
                    boolean isHis = false;
                    for (String his : hisList) {
                        if (keywords.trim().equals(his.trim())) {
                            isHis = true;
                            break;
                        }
                    }

                    if (!isHis) {
                        // With ten entries k1..k10, an eleventh distinct search removes k1 at
                        // index 0 and appends k11, leaving k2..k11.
                        if (hisList.size() == 10) {
                            hisList.remove(0);
                        }
                        hisList.add(keywords.trim());

                        // The whole list is rewritten to preferences on each addition, so the
                        // saved string matches hisList.
                        sp.edit().putString("History", list2Srt(hisList)).commit();

                        historyAdapter.notifyDataSetChanged();
                    }

                    Intent intent = new Intent();
                    intent.setClass(SearchActivity.this, SearchResultActivity.class);
                    // The response goes as a Serializable extra, and the untrimmed keyword goes
                    // with it for the result screen's 'more' links.
                    intent.putExtra("data", data);
                    intent.putExtra("keywords", keywords);
                    startActivity(intent);

                } else {
                    Toast.makeText(SearchActivity.this,
                            "未查到任何记录", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errCode, String errMsg, Throwable t) {
                // Only error codes from -9 to 9 have their non-empty message toasted; every
                // failure is logged and the dialog is hidden.
                if (errCode > -10 && errCode < 10) {
                    if (StrUtil.isNotEmpty(errMsg)) {
                        Toast.makeText(SearchActivity.this,
                                errMsg, Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e(SearchActivity.class, errMsg);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Appends '^' after each non-empty entry, e.g. ['a', 'b'] gives 'a^b^', the form initData
     * splits back apart; an empty list gives an empty string.
     */
    private String list2Srt(List<String> temp) {
        StringBuilder builder = new StringBuilder();

        for (String t : temp) {
            if (!StrUtil.isEmpty(t)) {
                builder.append(t);
                builder.append("^");
            }
        }

        return builder.toString();
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only wrap the super calls with tracing hooks; onKeyDown just
     * delegates.
     */
    @Override
    public void onRestart() {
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

    /**
     * Retrofit service for the grouped keyword search: the FilterDTO is the request body and the
     * result comes back through the NCallback.
     */
    public interface SearchUnify {

        /**
         * 综合关键字查询
         */
        @POST("/search/v1.0/search/group.action")
        void searchGroup(@Body FilterDTO object,
                         NCallback<SResultDTO> callback);

    }

}
