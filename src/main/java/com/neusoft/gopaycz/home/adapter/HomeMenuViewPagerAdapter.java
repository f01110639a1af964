/*
 * Pages a prebuilt list of GridViews, using each GridView itself as the page object, so
 * isViewFromObject is an identity check. instantiateItem adds the view at that position to the
 * container and destroyItem removes it; a null list gives zero pages.
 */
package com.neusoft.gopaycz.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class HomeMenuViewPagerAdapter extends PagerAdapter {

    private List<GridView> mViewList;

    public HomeMenuViewPagerAdapter(List<GridView> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

}
