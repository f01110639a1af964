/*
 * Lets the user pick a hospital. Two requests run side by side: one for the recent hospitals of
 * the account in currentAid, and one that pages through all hospitals of the current city. Each
 * answer rebuilds one combined list with header rows. Because the two sources are stored apart and
 * merged only in refresh, the order in which responses arrive does not change the final layout.
 * The handler given to the adapter returns the chosen hospital to the caller.
 */
package com.neusoft.gopaycz.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.hospitallist.HospitalRecentListAdapter;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HosFilterData;
import com.neusoft.gopaycz.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 选择医院：最近就诊的医院在前，其后为本市全部医院；选中的医院以"result"返回
 */
public class HospitalRecentListActivity extends SiActivity {

	private RecyclerView recyclerView;
	private HospitalRecentListAdapter adapter;
	/**
	 * Raw results of the two requests are kept separate, so each can be replaced without touching
	 * the other.
	 */
	private List<HisHospitalEntity> recentList = new ArrayList<>();
	private List<HisHospitalEntity> allList = new ArrayList<>();
	/**
	 * This is the list the adapter was built with; refresh clears and refills this same instance,
	 * because a new list object would leave the adapter showing the old one.
	 */
	private List<HisHospitalEntity> list = new ArrayList<>();
	private String currentAid;
	private String openType;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The entity arrives in the message bundle under "data"; rows built by title() set
			// only a display type, so the id check keeps a header row from being returned while
			// its id is unset.
			HisHospitalEntity entity = (HisHospitalEntity) msg.getData().getSerializable("data");
			if (msg.what == 1 && entity != null && entity.getId() != null) {
				Intent data = new Intent();
				data.putExtra("result", entity);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_recent_list);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		currentAid = intent.getStringExtra("currentAid");
		openType = intent.getStringExtra("openType");
		String currentHosId = intent.getStringExtra("currentHosId");
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, getString(R.string.activity_hospital_recent_title));
		// An empty currentHosId reaches the adapter as null; a non-empty one must parse as a long.
		adapter = new HospitalRecentListAdapter(this, list, StrUtil.isEmpty(currentHosId) ? null : Long.valueOf(currentHosId), handler);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		// Both requests start together, and neither waits for the other.
		getRecentList();
		getAllList(1);
	}

	private HospitalListActivity.FetchHospitalUnify unify() {
		// A new REST client is built for each request, and all of them share the persistent cookie
		// store, so session cookies go along.
		return new NRestAdapter<HospitalListActivity.FetchHospitalUnify>(this, HttpHelper.loadBaseHttpUrl(this),
				HospitalListActivity.FetchHospitalUnify.class).setCookie(new PersistentCookieStore(this)).create();
	}

	private void getRecentList() {
		HospitalListActivity.FetchHospitalUnify unify = unify();
		// Without an account id no recent list is requested, and only the city part appears.
		if (unify == null || StrUtil.isEmpty(currentAid)) {
			return;
		}
		unify.getRecentHospitalList(openType, currentAid, new NCallback<List<HisHospitalEntity>>(this,
				new TypeReference<List<HisHospitalEntity>>() {
				}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<HisHospitalEntity> result) {
				// Clearing before adding makes each answer replace the recent part; a null result
				// leaves that part empty.
				recentList.clear();
				if (result != null) {
					recentList.addAll(result);
				}
				refresh();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int code, String msg, Throwable error) {
				LogUtil.e(HospitalRecentListActivity.class, msg);
			}
		});
	}

	/** 逐页取本市医院，直到取到空页 */
	private void getAllList(final int pageNo) {
		HospitalListActivity.FetchHospitalUnify unify = unify();
		if (unify == null) {
			return;
		}
		// A non-empty openType must equal a HosOrderType constant name exactly, since valueOf
		// throws for any other string.
		HosOrderType order = StrUtil.isEmpty(openType) ? HosOrderType.hosdefault : HosOrderType.valueOf(openType);
		unify.getHospitalList(Long.parseLong(CityUtils.getCityId(this)), order, new HosFilterData(), pageNo,
				new NCallback<PaginationEntity<HisHospitalEntity>>(this, new TypeReference<PaginationEntity<HisHospitalEntity>>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisHospitalEntity> page) {
						// An empty or missing page ends the paging. For example, pages 1 and 2
						// with 20 hospitals each and an empty page 3 give 40 hospitals and two
						// refreshes, and the third request stops here.
						if (page == null || page.getList() == null || page.getList().isEmpty()) {
							return;
						}
						// Only page 1 clears, so a new run replaces earlier results while later
						// pages append.
						if (pageNo == 1) {
							allList.clear();
						}
						allList.addAll(page.getList());
						refresh();
						getAllList(pageNo + 1);
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers, int code, String msg, Throwable error) {
						// Codes from -9 to 9 that come with a message are shown to the user, and
						// anything else is only logged; a failure also ends the page chain.
						if (code > -10 && code < 10 && StrUtil.isNotEmpty(msg)) {
							Toast.makeText(HospitalRecentListActivity.this, msg, Toast.LENGTH_LONG).show();
						}
						LogUtil.e(HospitalRecentListActivity.class, msg);
					}
				});
	}

	/** 组装列表：标题行1/3，最近就诊行2，全部医院行5 */
	private void refresh() {
		// For example, 2 recent and 3 city hospitals give 7 rows: header 1, two type-2 rows,
		// header 3 and three type-5 rows.
		list.clear();
		if (!recentList.isEmpty()) {
			list.add(title(1));
			for (HisHospitalEntity h : recentList) {
				// The display type is written onto the entity object itself, so that object
				// carries its row type into the shared list.
				h.setDisplayType(2);
				list.add(h);
			}
		}
		if (!allList.isEmpty()) {
			list.add(title(3));
			for (HisHospitalEntity h : allList) {
				h.setDisplayType(5);
				list.add(h);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private HisHospitalEntity title(int displayType) {
		HisHospitalEntity title = new HisHospitalEntity();
		title.setDisplayType(displayType);
		return title;
	}
}
