/*
 * Store home page that so far shows only its title bar. initData reads the "storeid" extra into
 * storeId and sets up a back action, while initView and initEvent are empty.
 */
package com.neusoft.gopaycz.store.storedetail;

import android.os.Bundle;
import android.view.View;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

/**
 * 店铺主页，入参storeid
 */
public class StoreMainPageActivity extends SiActivity {

	private String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_main_page);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// Null when the extra is absent; nothing on this screen reads storeId yet.
		storeId = getIntent().getStringExtra("storeid");
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow calls onBackPressed, so it takes the same path as the system back
				// key.
				onBackPressed();
			}
		}, getString(R.string.activity_store_main_title));
	}

	@Override
	protected void initEvent() {
	}
}
