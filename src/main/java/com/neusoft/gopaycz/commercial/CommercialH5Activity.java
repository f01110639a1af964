/*
 * Opens the page named by the HOME_PAGE_HTML extra in the inherited web container.
 */
package com.neusoft.gopaycz.commercial;

import android.os.Bundle;

/**
 * 保险公司服务页面：HOME_PAGE_HTML 指定的页面在商业险网页容器中打开
 */
public class CommercialH5Activity extends CmclWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied under the inherited URL key before super.onCreate, so the extra is in place
        // during the parent's creation.
        getIntent().putExtra(URL, getIntent().getStringExtra("HOME_PAGE_HTML"));
        super.onCreate(savedInstanceState);
    }
}
