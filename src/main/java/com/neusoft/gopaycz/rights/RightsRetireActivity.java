/*
 * Supplies the retirement variant of the rights query screen. query() fetches the retirement
 * income and shows the name, retirement date, pension and account balance in the info text.
 * produce() requests the retirement rights document, which the base viewCallback then opens.
 */
package com.neusoft.gopaycz.rights;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.rights.data.RetireSiIncome;

import java.util.List;

import retrofit.client.Header;

/**
 * 退休权益
 */
public class RightsRetireActivity extends RightsQueryActivity {

    @Override
    protected int titleId() {
        return R.string.activity_rights_retire_title;
    }

    @Override
    protected void query() {
        // The start and the end of the period are both the current year, with the year DATE_TYPE,
        // so the query covers only this calendar year; produce() sends the same range.
        netOperate.queryRetire(entity.getMgwId(), DATE_TYPE, year(), year(), new NCallback<RetireSiIncome>(this, RetireSiIncome.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, RetireSiIncome data) {
                textViewInfo.setText(getString(R.string.activity_rights_retire_info, data.getName(),
                        data.getRetireDate(), data.getPension(), data.getAccBalance()));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                textViewInfo.setText(msg);
            }
        });
    }

    @Override
    protected void produce() {
        netOperate.getRetire(entity.getMgwId(), DATE_TYPE, year(), year(), viewCallback());
    }
}
