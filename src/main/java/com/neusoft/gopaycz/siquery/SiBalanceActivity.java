/*
 * Shows a person's name, social insurance number and medical account balance, read once from the
 * "personInfoEntity" intent extra. Nothing is fetched from the network, and initEvent attaches no
 * handlers.
 */
package com.neusoft.gopaycz.siquery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

/**
 * 医保账户余额
 */
public class SiBalanceActivity extends SiActivity {

    private TextView textViewName;
    private TextView textViewSiNo;
    private TextView textViewBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_balance);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewSiNo = (TextView) findViewById(R.id.textViewSiNo);
        textViewBalance = (TextView) findViewById(R.id.textViewBalance);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.activity_si_balance_title));
        // The key is the lower-camel "personInfoEntity", unlike the "PersonInfoEntity" key that
        // the rights screens read, so callers must use this exact spelling.
        PersonInfoEntity person = (PersonInfoEntity) getIntent().getSerializableExtra("personInfoEntity");
        // With no extra, the three labels keep their layout text and the screen still opens,
        // unlike the rights screens, which finish.
        if (person != null) {
            textViewName.setText(person.getName());
            textViewSiNo.setText(person.getSiNo());
            // The yuan sign is joined by string concatenation, with no number formatting applied
            // to the balance.
            textViewBalance.setText("¥" + person.getMbBalance());
        }
    }

    @Override
    protected void initEvent() {
    }
}
