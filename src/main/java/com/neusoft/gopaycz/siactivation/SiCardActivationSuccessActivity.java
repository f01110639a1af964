/*
 * Shows a confirmation screen after a card has been enabled and holds no data of its own. Both the
 * toolbar back arrow and the OK button just finish it. onCreate sets the layout, then finds the
 * button, builds the toolbar and wires the listener in that order, since initEvent uses the button
 * that initView finds.
 */
package com.neusoft.gopaycz.siactivation;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;

public class SiCardActivationSuccessActivity extends SiActivity {

    private Button buttonOK;

    // onCreate - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_card_activation_success);

        this.initView();
        this.initData();
        this.initEvent();
    }

    // initView() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void initView() {
        this.buttonOK = (Button) this.findViewById(R.id.buttonOK);
    }

    // initData() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void initData() {

        Toolbar toolbar = SiToolBar.getTitleAndBackToolBar((Toolbar) this.findViewById(R.id.toolbar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finish rather than onBackPressed; the form activity finished itself before
                // opening this one, so closing here does not return to the form.
                SiCardActivationSuccessActivity.this.finish();
            }
        }, this.getResources().getString(R.string.activity_si_card_activation_title));
        this.setSupportActionBar(toolbar);
    }

    // initEvent() - 方法
    // --------------------------------------------------------------------------------------------------------------//
    @Override
    protected void initEvent() {
        this.buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as the toolbar arrow.
                SiCardActivationSuccessActivity.this.finish();
            }
        });
    }
}
