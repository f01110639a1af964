/*
 * Reuses the parent's page and only swaps the title and body string resources it reads during
 * onCreate.
 */
package com.neusoft.gopaycz.aboutus;

import com.neusoft.gopaycz.R;

/**
 * 隐私政策：与用户服务协议同一页面，只是标题和正文不同
 */
public class PoliciesActivity extends AgreementsActivity {

    @Override
    protected int titleId() {
        return R.string.aboutus_policies_title;
    }

    @Override
    protected int contentId() {
        return R.string.aboutus_policies_content;
    }
}
