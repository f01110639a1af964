/*
 * Shows a titled text page with a back button. The title and body come from titleId and contentId,
 * which subclasses override to reuse the same layout for other texts.
 */
package com.neusoft.gopaycz.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

/**
 * 用户服务协议
 */
public class AgreementsActivity extends SiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus_text);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(titleId()));
        ((TextView) findViewById(R.id.textViewContent)).setText(contentId());
    }

    /**
     * Both resource getters are called from initData during onCreate, so overrides must not depend
     * on state that is set later.
     */
    protected int titleId() {
        return R.string.aboutus_agreements_title;
    }

    protected int contentId() {
        return R.string.aboutus_agreements_content;
    }

    @Override
    protected void initEvent() {
    }
}
