/*
 * Shows one company's billing rows. The company comes from the "CompanyAuthInfoEntity" intent
 * extra. Its name fills the info text before the request, which uses the company code and
 * insurance type. Each returned bill becomes one text row, and failures appear as a toast.
 */
package com.neusoft.gopaycz.enterprise;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.data.CompanyBill;
import com.neusoft.gopaycz.enterprise.net.EnterpriseNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 企业缴费账单
 */
public class EntQueryBillActivity extends EntRowsActivity {

    @Override
    protected int titleId() {
        return R.string.activity_ent_bill_title;
    }

    @Override
    protected void load() {
        CompanyAuthInfoEntity e = (CompanyAuthInfoEntity) getIntent().getSerializableExtra("CompanyAuthInfoEntity");
        EnterpriseNetOperate api = api();
        // Without a company or network object nothing loads, and the info text stays as laid out.
        if (e == null || api == null) {
            return;
        }
        textViewInfo.setText(e.getCompanyName());
        api.queryBill(e.getCompanyCode(), e.getSiType(), new NCallback<List<CompanyBill>>(this, new TypeReference<List<CompanyBill>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CompanyBill> list) {
                rows.clear();
                if (list != null) {
                    for (CompanyBill b : list) {
                        // For period P, amount 120.5 and status S, the row reads "P  ¥120.5  S".
                        rows.add(b.getPeriod() + "  ¥" + b.getAmount() + "  " + b.getStatus());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        });
    }

}
