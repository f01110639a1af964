/*
 * Shows a product's images in a full-screen pager that opens at a chosen index and has an
 * "n/total" counter. initData reads the "picList" and "startPos" extras and finishes when either
 * is missing. initEvent builds one ImageView per image and feeds them to the pager.
 * OnDrugPageChangeListener calls back onPageSelected to keep the counter current, and tapping any
 * image closes the screen. initLayout supplies the layout resource to SiBaseActivity.
 */
package com.neusoft.gopaycz.store.drugdetail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.SiBaseActivity;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.core.ui.view.autoscrollview.AutoScrollViewPager;
import com.neusoft.gopaycz.function.ads.AdPagerAdapter;
import com.neusoft.gopaycz.function.ads.OnDrugPageChangeListener;
import com.neusoft.gopaycz.function.drugdetail.data.ProductImageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicScanActivity extends SiBaseActivity implements OnDrugPageChangeListener.PageChangeListener {

	public NBSTraceUnit _nbs_trace;

	private OnDrugPageChangeListener pageChangeListener;
	private List<View> adViewList;
	private AdPagerAdapter adPagerAdapter;

	/**
	 * The value -1 means no start index was passed; initData finishes in that case.
	 */
	private int startPos = -1;
	

	private List<ProductImageEntity> productImages;
	
	private TextView textViewPager;
	private AutoScrollViewPager viewPager;
	
	/**
	 * Shows a placeholder while loading and an error image for an empty or failed URL. Images are
	 * cached on disk only.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()//
			.showImageOnLoading(R.drawable.drug_image_default)
			.showImageForEmptyUri(R.drawable.drug_image_error)
			.showImageOnFail(R.drawable.drug_image_error) 
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	
	
	@Override
	protected void initView() {
		super.initView();
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
		textViewPager = (TextView) findViewById(R.id.textViewPager);
	}

	@Override
	protected void initData() {
		super.initData();
		// Both extras are required. A null list, an empty list or a missing index ends the
		// activity.
		startPos = getIntent().getIntExtra("startPos", -1);
		productImages = (List<ProductImageEntity>) getIntent().getSerializableExtra("picList");
		if (productImages == null || productImages.isEmpty() || startPos == -1) {
			finish();
			return;
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		initAds();
	}

	private void initAds() {
		adViewList = new ArrayList<View>();
		// Each image gets its own ImageView, which loads the large variant URL. A click on any of
		// them finishes the activity.
		for (ProductImageEntity item : productImages) {
			ImageView imageView = new ImageView(this);
			String url = HttpHelper.loadImageHttpUrlString(PicScanActivity.this, item.getLarge());
			ImageLoader.getInstance().displayImage(url, imageView,options);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					finish();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			adViewList.add(imageView);
		}
		if(productImages !=null && productImages.size() > 0){
			// Starts the counter at "1/N"; for example, three images show "1/3".
			textViewPager.setText("1"+"/"+adViewList.size());
		}else{
			textViewPager.setVisibility(View.GONE);
		}
		
		// The adapter gets the views in image order, so page index equals image index.
		adPagerAdapter = new AdPagerAdapter(adViewList);

		pageChangeListener = new OnDrugPageChangeListener();
		// This activity receives the page callbacks through the listener.
		pageChangeListener.setPageChangeListener(this);
		viewPager.setAdapter(adPagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setSlideBorderMode(0);
		// Jumps straight to the requested image without a scroll animation.
		viewPager.setCurrentItem(startPos, false);
	}

	
	@Override
	public void onPageSelected(int pos) {
		NBSActionInstrumentation.onPageSelectedEnter(pos, this);
		// pos is zero-based, so the third of three pages shows "3/3".
		textViewPager.setText(String.valueOf(pos+1)+"/"+adViewList.size());
		NBSActionInstrumentation.onPageSelectedExit();
	}
	
	@Override
	protected int initLayout() {
		return R.layout.activity_pic_scan;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate, so the base setup falls inside the trace.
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

}
