/*
 * Lets the user choose an insurance type from a server list for the current city and returns the
 * chosen entry to the caller. initData reads the intent, sets a title that depends on selectType,
 * and starts loadData. loadData fetches the list through the OrgOperation interface and installs
 * an adapter once results arrive. Tapping a row sets it as an OK result and finishes, while
 * backing out returns a cancelled result.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.SiBaseActivity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.adapter.InsuranceEntityAdapter;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import java.io.Serializable;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class InsuranceOrgSelectActivity extends SiBaseActivity {
	
	public NBSTraceUnit _nbs_trace;
	private ListView listView;
	
	/**
	 * Filled only by a successful non-null response; item clicks index into it by position.
	 */
	private List<SITypeEntity> insuranceEntityList;
	/**
	 * Optional member read from the intent and passed on to the adapter.
	 */
	private PersonInfoEntity personInfoEntity;
	/**
	 * Picks the title: 1 shows the type prompt, and any other value (default 0) shows the org
	 * hint.
	 */
	private int selectType = 0;
	
	@Override
	protected int initLayout() {
		// Layout resource id supplied to the base activity.
		return R.layout.activity_insurance_org_select;
	}
	
	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Without an intent, selectType stays 0 and personInfoEntity stays null.
		if(this.getIntent() != null){
			selectType = this.getIntent().getIntExtra("selectType", 0);
			personInfoEntity = (PersonInfoEntity) this.getIntent().getSerializableExtra("personInfoEntity");
		}
		String hint = null; 
		if(selectType == 1){
			hint = this.getString(R.string.insurance_addmod_org_type);
		}else{
			hint = this.getString(R.string.insurance_addmod_org_hint);
		}
		SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(),
			new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				InsuranceOrgSelectActivity.this.onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, hint);
		
		// Loads the list only after the title bar is set up.
		loadData();
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, pos, this);
				Intent intent = new Intent();		        
				// Positions map straight onto insuranceEntityList, so the caller receives the
				// entity shown in the tapped row under "SITypeEntity".
				intent.putExtra("SITypeEntity", (Serializable) insuranceEntityList.get(pos));
				InsuranceOrgSelectActivity.this.setResult(RESULT_OK, intent);		
				InsuranceOrgSelectActivity.this.finish();
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Leaving without a tap gives the caller RESULT_CANCELED and no extra.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
		return;
	}
	
	private void loadData(){
		// The city id becomes the path segment of the request. Without one the page shows a
		// load-error toast and closes.
		String cityId = CityUtils.getCityId(this);
		if(StrUtil.isEmpty(cityId)){
			Toast.makeText(this, 
				this.getResources().getString(R.string.insurance_addmod_load_error), 
				Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
		// Request proxy with persisted cookies. If none can be created the method returns silently
		// and the list stays empty.
		OrgOperation orgOperation = new NRestAdapter<OrgOperation>(this,
                HttpHelper.loadBaseHttpUrl(this), OrgOperation.class)
                .setCookie(persistentCookieStore).create();
		if (orgOperation == null) {
            return;
        }
		orgOperation.getList(cityId, new NCallback<List<SITypeEntity>>(this,
				new TypeReference<List<SITypeEntity>>() {}) {
			@Override
            public void onSuccess(int statusCode, List<Header> headers,
                    List<SITypeEntity> content) {
                // A null body shows the empty-list toast and leaves the list without an adapter.
                if (content == null) {
                    Toast.makeText(InsuranceOrgSelectActivity.this,
                            InsuranceOrgSelectActivity.this.getText(R.string.list_empty),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                insuranceEntityList = content;
                InsuranceEntityAdapter adapter = new InsuranceEntityAdapter(
                		InsuranceOrgSelectActivity.this,
                		insuranceEntityList,personInfoEntity);
                listView.setAdapter(adapter);
            }
			@Override
            public void onFailure(int statusCode, List<Header> headers,
                    int errorCode, String errorContent, Throwable e) {
                // Only codes from -9 to 9 with a non-empty message are toasted; every failure is
                // logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorContent)) {
                    Toast.makeText(InsuranceOrgSelectActivity.this, errorContent, Toast.LENGTH_LONG)
                            .show();
                }
                LogUtil.e(InsuranceOrgSelectActivity.class, errorContent);
            }
			
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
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
	 * Retrofit interface: getList posts to the type-list endpoint with cityid substituted into the
	 * path and delivers the parsed list to the callback.
	 */
	public interface OrgOperation {
        @POST("/sitype/v1.0/list/{cityid}.action")
        void getList(@Path("cityid") String cityid, NCallback<List<SITypeEntity>> callback);
    }
}
