/*
 * Supplies the in-service variant of the rights query screen. Once the base activity has its
 * person entity and REST client ready, it calls query(), which fetches the in-service income for
 * the person's mgwId and writes a summary into the info text. The produce button calls produce(),
 * which requests the rights document and hands the result to the shared viewCallback.
 */
package com.neusoft.gopaycz.rights;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.rights.data.InServiceSiIncome;

import java.util.List;

import retrofit.client.Header;

/**
 * 在职权益
 */
public class RightsOnJobActivity extends RightsQueryActivity {

    @Override
    protected int titleId() {
        return R.string.activity_rights_onjob_title;
    }

    @Override
    protected void query() {
        netOperate.queryOnjob(entity.getMgwId(), new NCallback<InServiceSiIncome>(this, InServiceSiIncome.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, InServiceSiIncome data) {
                // Arguments go in the order name, company, pay months, base salary and account
                // balance, so the string resource must take its placeholders in that same order.
                textViewInfo.setText(getString(R.string.activity_rights_onjob_info, data.getName(),
                        data.getCompany(), data.getPayMonths(), data.getBaseSalary(), data.getAccBalance()));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // On failure the server message replaces the info text, so the screen shows why no
                // summary was loaded.
                textViewInfo.setText(msg);
            }
        });
    }

    @Override
    protected void produce() {
        netOperate.getOnjob(entity.getMgwId(), viewCallback());
    }
}
