package com.neusoft.gopaycz.core.ui.activity.v4;

import com.neusoft.gopaycz.core.ui.activity.SiActivity;

/**
 * 承载Fragment的页面基类（AppCompatActivity本身就是FragmentActivity）。
 */
public abstract class SiFragmentActivity extends SiActivity {
}
