/*
 * Shows a fixed example-picture screen with a title bar whose back button closes the page.
 * onCreate sets the layout and runs the three init steps; only initData does any work, building
 * the title and back bar.
 */
package com.neusoft.gopaycz.insurance;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

public class InsurancePictureExampleActivity extends SiActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_picture_example);
        initView();
        initData();
        initEvent();
    }
	
	/**
	 * Nothing to bind, because the layout is static.
	 */
	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void initData() {
		SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(),
			new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Finishes directly instead of going through onBackPressed, so no result is set.
				InsurancePictureExampleActivity.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, this.getResources().getString(R.string.insurance_pic_eg_title));
	}
	
	@Override
	protected void initEvent() {
	}
}
