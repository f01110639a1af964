/*
 * Displays an annual review result as one formatted text from two intent extras, without any
 * network request, so the row list stays empty.
 */
package com.neusoft.gopaycz.enterprise;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.data.CompanyCheck;

/**
 * 年审结果
 */
public class EntQueryCheckActivity extends EntRowsActivity {

    @Override
    protected int titleId() {
        return R.string.activity_ent_check_title;
    }

    @Override
    protected void load() {
        CompanyAuthInfoEntity e = (CompanyAuthInfoEntity) getIntent().getSerializableExtra("CompanyAuthInfoEntity");
        CompanyCheck c = (CompanyCheck) getIntent().getSerializableExtra("CompanyCheck");
        // If either extra is missing the info text is left untouched.
        if (e != null && c != null) {
            textViewInfo.setText(getString(R.string.activity_ent_check_text, e.getCompanyName(),
                    c.getCheckYear(), c.getCheckResult(), c.getCheckDate()));
        }
    }
}
