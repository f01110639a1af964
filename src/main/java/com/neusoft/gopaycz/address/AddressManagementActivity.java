/*
 * Shows the user's delivery addresses in a single-choice list and returns the tapped one to the
 * caller. onCreate runs initView, initData and initEvent in that order, because initData uses the
 * views that initView finds. initData builds the adapter over addressList and then calls
 * loadAddress. loadAddress fetches the list from the store server with persistent cookies, refills
 * the list in place and checks the entry whose aid matches the caller's CurrentAid. Tapping a row
 * puts that AddressEntity in the result Intent with RESULT_OK and finishes.
 */
package com.neusoft.gopaycz.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.address.DefaultAddressAgent;
import com.neusoft.gopaycz.function.address.data.AddressEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 收货地址：列出用户的地址，点选一条即带着"AddressEntity"返回；"CurrentAid"为当前所选地址
 */
public class AddressManagementActivity extends SiActivity {

	private ListView listViewAddress;
	private TextView textViewEmpty;
	private List<AddressEntity> addressList;
	private BaseListAdapter<AddressEntity> adapter;
	/**
	 * Aid passed in by the caller. When it is null, no row gets checked, because each entry's aid
	 * is compared with equals.
	 */
	private String currentAid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_management);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getString(R.string.activity_address_management_title));
		listViewAddress = (ListView) findViewById(R.id.listViewAddress);
		textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
	}

	@Override
	protected void initData() {
		currentAid = getIntent().getStringExtra("CurrentAid");
		// loadAddress clears and refills this same list and then notifies the adapter; the click
		// handler reads rows from it by position.
		addressList = new ArrayList<>();
		adapter = new BaseListAdapter<AddressEntity>(this, addressList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the list hands one back. Its child views are
				// looked up by id each time, with no view holder.
				if (convertView == null) {
					convertView = getmInflater().inflate(R.layout.view_address_item, parent, false);
				}
				AddressEntity item = getList().get(position);
				((TextView) convertView.findViewById(R.id.textViewAddressName)).setText(item.getName());
				((TextView) convertView.findViewById(R.id.textViewAddressPhone)).setText(item.getPhone());
				((TextView) convertView.findViewById(R.id.textViewAddressAddress)).setText(item.getAddress());
				return convertView;
			}
		};
		listViewAddress.setAdapter(adapter);
		// Single-choice mode lets loadAddress mark the current address with setItemChecked.
		listViewAddress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The empty text shows whenever the adapter has no rows: before the first load returns,
		// after a failed load, and when the server sends nothing.
		listViewAddress.setEmptyView(textViewEmpty);
		loadAddress();
	}

	@Override
	protected void initEvent() {
		listViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				Intent intent = new Intent();
				// position indexes addressList directly, since no header rows are added, so row
				// and list index match.
				intent.putExtra("AddressEntity", addressList.get(position));
				setResult(RESULT_OK, intent);
				finish();
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	private void loadAddress() {
		// Builds the address interface against the store server URL with the persistent cookie
		// store, so saved cookies are sent and new ones are kept.
		DefaultAddressAgent.AddressNetOperate operate = new NRestAdapter<DefaultAddressAgent.AddressNetOperate>(this,
				HttpHelper.loadStoreHttpUrl(this), DefaultAddressAgent.AddressNetOperate.class)
				.setCookie(new PersistentCookieStore(this)).create();
		// create() returns null when there is no network and has already shown a toast; the list
		// then stays empty.
		if (operate == null) {
			return;
		}
		operate.getList(new NCallback<List<AddressEntity>>(this, new TypeReference<List<AddressEntity>>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> list) {
				// Clearing first means a null body leaves an empty list instead of the previous
				// entries.
				addressList.clear();
				if (list != null) {
					addressList.addAll(list);
				}
				adapter.notifyDataSetChanged();
				// Checks each entry whose non-null aid equals currentAid. Single-choice mode keeps
				// only the last one checked. For example, currentAid "7" with aids [null, "3",
				// "7"] checks row 2.
				for (int i = 0; i < addressList.size(); i++) {
					if (addressList.get(i).getAid() != null && addressList.get(i).getAid().equals(currentAid)) {
						listViewAddress.setItemChecked(i, true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
				// Failures without a message are dropped silently, and the list keeps what it
				// held, which is empty on the first load.
				if (StrUtil.isNotEmpty(msg)) {
					Toast.makeText(AddressManagementActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
