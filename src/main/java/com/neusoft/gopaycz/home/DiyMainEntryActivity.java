/*
 * Lets the user edit which home-screen entries are chosen. The upper grid shows the chosen entries
 * and the lower sticky-header grid shows all entries grouped by domain. loadEntries fetches the
 * chosen list first, using the user's own list when logged in and the default list otherwise. Only
 * in that request's success callback does it fetch the full list, so the full list can be marked
 * against the chosen ids. addEntry, removeEntry and getEditEntryList expose or change the chosen
 * list from outside. saveEntries sends that list for the current city through a login check and
 * finishes with RESULT_OK.
 */
package com.neusoft.gopaycz.home;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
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
import com.neusoft.gopaycz.base.ui.stickyheadergridview.StickyGridHeadersGridView;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.home.adapter.EditStickyHeaderGridAdapter;
import com.neusoft.gopaycz.home.data.MainEntryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

/**
 * 编辑首页应用：上方为已选的应用，下方为按领域分组的全部应用，点击添加或移除，保存后返回RESULT_OK。
 */
public class DiyMainEntryActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    private GridView gridViewEdit;
    private StickyGridHeadersGridView gridViewSH;

    /**
     * Both lists are created once and never reassigned, since each adapter is built on one of
     * them; the callbacks clear and refill them in place.
     */
    private List<MainEntryModel> editEntryList = new ArrayList<>();
    private List<MainEntryModel> totalEntryList = new ArrayList<>();
    /**
     * The same adapter class serves both grids, one instance per list.
     */
    private EditStickyHeaderGridAdapter editAdapter;
    private EditStickyHeaderGridAdapter totalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_main_entry);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        gridViewEdit = (GridView) findViewById(R.id.gridViewEdit);
        gridViewSH = (StickyGridHeadersGridView) findViewById(R.id.gridViewSH);
    }

    @Override
    protected void initData() {
        // The back button finishes with no result set. The right-hand button, labelled with the
        // save string, triggers saveEntries.
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                saveEntries();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getString(R.string.activity_diy_entry_save), getString(R.string.activity_diy_entry_title));
        // Adapters are attached before loadEntries, so the network callbacks, which call
        // notifyDataSetChanged, always have an adapter to notify.
        editAdapter = new EditStickyHeaderGridAdapter(this, editEntryList);
        gridViewEdit.setAdapter(editAdapter);
        totalAdapter = new EditStickyHeaderGridAdapter(this, totalEntryList);
        gridViewSH.setAdapter(totalAdapter);
        loadEntries();
    }

    @Override
    protected void initEvent() {
    }

    public List<MainEntryModel> getEditEntryList() {
        return editEntryList;
    }

    /**
     * Appends without looking for an existing id, so adding the same entry twice shows two tiles.
     * The checked flag is left as the caller set it.
     */
    public void addEntry(MainEntryModel entry) {
        editEntryList.add(entry);
        editAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by id, not by object identity. It removes every chosen entry with that id and
     * unchecks every matching item in the full list. An entry whose id is null removes and
     * unchecks nothing.
     */
    public void removeEntry(MainEntryModel entry) {
        // Removal goes through the iterator so the list can shrink inside the loop without a
        // ConcurrentModificationException.
        Iterator<MainEntryModel> it = editEntryList.iterator();
        while (it.hasNext()) {
            MainEntryModel next = it.next();
            if (entry.getId() != null && entry.getId().equals(next.getId())) {
                it.remove();
            }
        }
        for (MainEntryModel model : totalEntryList) {
            if (entry.getId() != null && entry.getId().equals(model.getId())) {
                model.setChecked(false);
            }
        }
        // Both grids are refreshed because both lists may have changed.
        editAdapter.notifyDataSetChanged();
        totalAdapter.notifyDataSetChanged();
    }

    /**
     * A fresh service proxy with the device's persistent cookies is built on each call. create()
     * may return null, and every caller then stops without a request.
     */
    private HomeActivity.HomeDataFetchUnify createUnify() {
        return new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), HomeActivity.HomeDataFetchUnify.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }

    /**
     * 先取已选的应用，再取全部应用并标记已选
     */
    private void loadEntries() {
        // Declared final so the anonymous callback can reuse the same proxy for the second
        // request.
        final HomeActivity.HomeDataFetchUnify unify = createUnify();
        if (unify == null) {
            return;
        }
        // cityId is read once, so both requests use the same city even if the city setting changes
        // while the first request is in flight.
        final String cityId = CityUtils.getCityId(this);
        NCallback<List<MainEntryModel>> editCallback = new NCallback<List<MainEntryModel>>(this, new TypeReference<List<MainEntryModel>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> list) {
                // Every returned entry is marked checked, because this list holds only chosen
                // entries. A null list leaves the upper grid empty.
                editEntryList.clear();
                if (list != null) {
                    for (MainEntryModel model : list) {
                        model.setChecked(true);
                        editEntryList.add(model);
                    }
                }
                editAdapter.notifyDataSetChanged();
                // The full list is requested only after the chosen list is in place, so the id
                // matching in totalCallback can see it. If the first request fails, the lower grid
                // is never loaded.
                unify.getAllEntryList(cityId, totalCallback());
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Failure is only logged, and both grids keep whatever they showed before.
                LogUtil.e("DiyMainEntryActivity", msg);
            }
        };
        // Logged-in users start from their own saved selection; others start from the default
        // selection for the city.
        if (LoginModel.hasLogin()) {
            unify.getDiyEntryList(cityId, editCallback);
        } else {
            unify.getDefEntryList(cityId, editCallback);
        }
    }

    private NCallback<List<MainEntryModel>> totalCallback() {
        return new NCallback<List<MainEntryModel>>(this, new TypeReference<List<MainEntryModel>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> list) {
                totalEntryList.clear();
                if (list != null) {
                    totalEntryList.addAll(list);
                }
                // 同一领域的应用归为一组
                Map<String, Long> headerIds = new HashMap<>();
                // Header ids are given from 1 in order of first appearance, so domains A, B, A, C
                // get 1, 2, 1, 3. A null domain forms its own group, since HashMap accepts a null
                // key.
                for (MainEntryModel model : totalEntryList) {
                    if (!headerIds.containsKey(model.getDomains())) {
                        headerIds.put(model.getDomains(), (long) headerIds.size() + 1);
                    }
                    model.setHeaderId(headerIds.get(model.getDomains()));
                    // A full-list entry is checked when any chosen entry has the same non-null id,
                    // which takes n times m comparisons. Entries are never unchecked here.
                    for (MainEntryModel edit : editEntryList) {
                        if (model.getId() != null && model.getId().equals(edit.getId())) {
                            model.setChecked(true);
                        }
                    }
                }
                // Only the lower grid is refreshed, since the chosen list was not changed by this
                // callback.
                totalAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // As with the first request, a failure is only logged and the lower grid keeps its
                // previous contents.
                LogUtil.e("DiyMainEntryActivity", msg);
            }
        };
    }

    /**
     * The request is wrapped in a LoginAgent handed to LoginManager.run, so it is sent only when
     * that runner calls execute.
     */
    private void saveEntries() {
        LoginManager.run(this, new LoginAgent() {
            @Override
            public void execute() {
                HomeActivity.HomeDataFetchUnify unify = createUnify();
                if (unify == null) {
                    return;
                }
                // The chosen list is sent as it stands, in its on-screen order. The city is read
                // at save time, not at load time.
                unify.setDiyEntryList(CityUtils.getCityId(DiyMainEntryActivity.this), editEntryList,
                        new NCallback<String>(DiyMainEntryActivity.this, String.class) {
                            @Override
                            public void onSuccess(int statusCode, List<Header> headers, String result) {
                                // RESULT_OK is set only after the server accepts the list, so a
                                // back press before that returns no result.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                                // A failure with an empty message shows nothing, and the screen
                                // stays open so the user can save again.
                                if (StrUtil.isNotEmpty(msg)) {
                                    Toast.makeText(DiyMainEntryActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
    }

    /**
     * The lifecycle overrides only bracket their super calls with NBS instrumentation hooks.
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

    /**
     * The stop is reported to the state monitor before super.onStop, in the same order onStart
     * uses for the start.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
