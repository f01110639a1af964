/*
 * Displays a company's name, code, insurance type and operator id as one formatted text taken from
 * the intent, with no request and an empty row list.
 */
package com.neusoft.gopaycz.enterprise;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;

/**
 * 企业参保信息
 */
public class EntQueryInfoActivity extends EntRowsActivity {

    @Override
    protected int titleId() {
        return R.string.activity_ent_info_title;
    }

    @Override
    protected void load() {
        CompanyAuthInfoEntity e = (CompanyAuthInfoEntity) getIntent().getSerializableExtra("CompanyAuthInfoEntity");
        // A missing extra leaves the info text as laid out.
        if (e != null) {
            textViewInfo.setText(getString(R.string.activity_ent_info_text, e.getCompanyName(),
                    e.getCompanyCode(), e.getSiType(), e.getOperatorId()));
        }
    }
}
