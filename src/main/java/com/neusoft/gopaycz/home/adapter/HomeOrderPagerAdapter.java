/*
 * Supplies the order tabs to a ViewPager. getItem builds a new fragment per position, and
 * instantiateItem caches it and commits it at once. getCount limits the pager to the first three
 * tabs when the host is the order management screen. Titles use the same position index into
 * TITLES, so positions, fragments and titles must stay in the same order.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderFeeFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderScanFragment;
import com.neusoft.gopaycz.home.fragments.orderfragments.OrderStoreFragment;

/**
 * 订单页签：挂号、门诊缴费、扫码购药；首页订单另有药品订单和缴费记录
 */
public class HomeOrderPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The index order matches the switch in getItem, and the array length also sizes the fragment
	 * cache.
	 */
	private static final int[] TITLES = {R.string.activity_home_order_title_reg, R.string.activity_home_order_title_cli,
			R.string.activity_home_order_title_drug, R.string.activity_home_order_title_store, R.string.activity_home_order_title_fee};

	private Context context;
	/**
	 * Cache of fragments by position, filled by instantiateItem.
	 */
	private Fragment[] fragments = new Fragment[TITLES.length];

	public HomeOrderPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return new OrderRegisterFragment();
			case 1:
				return new OrderClinicPaymentFragment();
			case 2:
				return new OrderScanFragment();
			case 3:
				return new OrderStoreFragment();
			default:
				// Every position above 3 falls to the fee fragment.
				return new OrderFeeFragment();
		}
	}

	/**
	 * 页面在ViewPager提交之前就会被取用(instantiateItem)，尚未添加的页面直接返回同一个实例
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (fragments[position] != null && !fragments[position].isAdded() && !fragments[position].isDetached()) {
			return fragments[position];
		}
		// Otherwise the superclass finds the fragment already placed for this position or builds
		// one through getItem, and the result replaces the cache entry.
		fragments[position] = (Fragment) super.instantiateItem(container, position);
		// 立即提交：页面在ViewPager首次布局前就建好视图，先到的列表数据不会丢
		finishUpdate(container);
		return fragments[position];
	}

	@Override
	public int getCount() {
		// 订单管理页只有挂号、缴费、扫码三类订单
		return context instanceof OrderManagementActivity ? 3 : TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(TITLES[position]);
	}
}
