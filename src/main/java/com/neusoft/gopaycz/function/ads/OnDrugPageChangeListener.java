/*
 * Adapts ViewPager's page-change callbacks to a one-method PageChangeListener, forwarding only
 * page selection and ignoring scroll events.
 */
package com.neusoft.gopaycz.function.ads;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片翻页监听：选中某页时通知页面
 */
public class OnDrugPageChangeListener implements ViewPager.OnPageChangeListener {

	public interface PageChangeListener {
		void onPageSelected(int pos);
	}

	private PageChangeListener pageChangeListener;

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With no listener set, selections are dropped silently; the listener can be set or
		// replaced at any time.
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
