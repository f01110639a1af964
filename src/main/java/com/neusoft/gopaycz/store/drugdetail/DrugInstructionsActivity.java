/*
 * Shows a drug's instruction screen: a header filled from intent extras, and a WebView that loads
 * the product's specification page from the store server. initData reads the extras, fills the
 * text views and the image, and then starts the page load. A missing intent or a missing
 * "DrugItemID" stops before any of that, leaving the views blank. The lifecycle overrides only
 * wrap their super calls in NBS tracing hooks.
 */
package com.neusoft.gopaycz.store.drugdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.drugdetail.data.ProductSimpleEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 药品说明书
 */
public class DrugInstructionsActivity extends SiActivity {

	public NBSTraceUnit _nbs_trace;

	private ImageView imageViewDrugInstructions;
	private TextView textViewDrugName;
	private TextView textViewDrugCompany;
	private TextView textViewDrugType;
	private TextView textViewDrugSpec;
	private WebView webViewDrugInstructions;

	private String drugItemID;
	private ProductSimpleEntity drugDetatilData;
	private String drugDetailName;//药品名称
	
	
	/**
	 * Shows a placeholder while loading and an error image for an empty or failed URL. Images are
	 * cached on disk but not in memory.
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
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_druginstructions);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		imageViewDrugInstructions = (ImageView) findViewById(R.id.imageViewDrugInstructions);
		textViewDrugName = (TextView) findViewById(R.id.textViewDrugName);
		textViewDrugCompany = (TextView) findViewById(R.id.textViewDrugCompany);
		textViewDrugType = (TextView) findViewById(R.id.textViewDrugType);
		textViewDrugSpec = (TextView) findViewById(R.id.textViewDrugSpec);
		webViewDrugInstructions = (WebView) findViewById(R.id.webViewDrugInstructions);
	}


	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getResources().getString(R.string.activity_drugdetail_instructions));
	}
	
	private void getIntentData() {
		Intent it = getIntent();
		if (it == null) {
			//异常无intent，退出
			return;
		}
		drugItemID = it.getStringExtra("DrugItemID");
		if (drugItemID == null) {
			//异常无药品id，退出
			return;
		}
		
		// The "data" extra must hold a ProductSimpleEntity. Its name, full name, specification,
		// packing and category feed the header.
		drugDetatilData = (ProductSimpleEntity)it.getSerializableExtra("data");
		drugDetailName = drugDetatilData.getName();
		textViewDrugName.setText(drugDetatilData.getFullname());
		// Joins specification and packing with a space. For example, "10mg" and "24 tablets" give
		// "10mg 24 tablets". With only packing the text starts with a space, and with neither it
		// stays empty.
		String specfixVaule = "";
		if(StrUtil.isNotEmpty(drugDetatilData.getSpecification_value())){
			specfixVaule = specfixVaule + drugDetatilData.getSpecification_value(); 
		}
		if(StrUtil.isNotEmpty(drugDetatilData.getPacking())){
			specfixVaule = specfixVaule + " " + drugDetatilData.getPacking(); 
		}
		textViewDrugSpec.setText(specfixVaule);
		// An empty category is shown as blank text.
		textViewDrugType.setText(StrUtil.isNotEmpty(drugDetatilData.getCategory_name()) ? drugDetatilData.getCategory_name() : "");
		// The brand name comes straight from its own extra, not from the entity.
		textViewDrugCompany.setText(it.getStringExtra("DrugBrandName"));
		// Turns the "DrugDetailImage" extra into a full image URL before loading it.
		String DrugImageUrl = HttpHelper.loadImageHttpUrlString(this, it.getStringExtra("DrugDetailImage"));
		ImageLoader.getInstance().displayImage(DrugImageUrl, imageViewDrugInstructions, options);
		// The page load comes after the entity is read, because the entity's product id forms the
		// URL.
		getSpec();
	}


	/**
	 * 查药品详情中的商品规格
	 */
	private void getSpec() {
		// Builds the URL by text replacement on the store base URL. For example, product id 123
		// gives the base plus "/merchandise/product/123/specification.ch".
		loadingWeb(webViewDrugInstructions, HttpHelper.loadStoreHttpUrl(this)+"/merchandise/product/{productid}/specification.ch".replace("{productid}", String.valueOf(drugDetatilData.getProductid())));
	}
	
	private void loadingWeb(WebView webViewNotification, String url) { // webviewclient与webview进行交互
		WebSettings webSettings = webViewNotification.getSettings();
		// Wide viewport together with overview mode fits the page to the screen width, and zoom
		// stays available.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// JavaScript must stay on for the javascript: URL used in onReceivedError to run.
		webSettings.setJavaScriptEnabled(true);
		
		// Text with no declared charset is decoded as UTF-8.
		webSettings.setDefaultTextEncodingName("UTF-8");
		drugWebViewClient drugInfoWebViewClient = new drugWebViewClient();
		if (!(webViewNotification instanceof WebView)) {
			webViewNotification.setWebViewClient(drugInfoWebViewClient);
		} else {
			WebView nbsWebView = (WebView) webViewNotification;
			// The client is registered through NBSWebLoadInstrument, which takes an
			// NBSWebViewClient; drugWebViewClient extends that class, so the cast holds.
			NBSWebLoadInstrument.setWebViewClient(webViewNotification, (NBSWebViewClient)drugInfoWebViewClient);
		}
		webViewNotification.loadUrl(url);

	}
	
	/**
	 * Page start and page finish only pass through to NBSWebViewClient. A load error replaces the
	 * page body with a fixed error message.
	 */
	class drugWebViewClient extends NBSWebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Rewrites the body through a javascript: URL instead of leaving the WebView's default
			// error page.
			view.loadUrl("javascript:document.body.innerHTML=\"" +"数据读取错误!"+ "\"");
		}
	}

	/**
	 * Declares a Retrofit POST for the same specification path that getSpec assembles by hand for
	 * the WebView.
	 */
	interface FetchMoreDetail {
		/**
		 * 获得药品的详细信息，包括规格等
		 * 
		 * @param productid 商品id
		 * @param callback 回调接口
		 */
		@POST("/merchandise/product/{productid}/specification.ch")
		void getSpec(@Path("productid") String productid, NCallback<String> callback);
	}


	/**
	 * No listeners are needed here; all setup happens in initData.
	 */
	@Override
	protected void initEvent() {
		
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
