/*
 * Feeds a ViewPager from a list of views built by the caller: each page's key object is the view
 * itself, added to the container when the page is instantiated and removed when it is destroyed.
 */
package com.neusoft.gopaycz.function.ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 图片翻页适配器：每页一个已建好的视图
 */
public class AdPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public AdPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// The list is read live, so after changing it the caller must call notifyDataSetChanged on
		// this adapter.
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key and the view are the same object, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// Adding a view that still has a parent throws IllegalStateException, so each page relies
		// on destroyItem having removed it first.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
