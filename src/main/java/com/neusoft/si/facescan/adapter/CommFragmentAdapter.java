/*
 * Backs a ViewPager with two parallel lists. getItem and getCount read the fragment list, and
 * getPageTitle reads the title list at the same index, so both lists must have the same length and
 * order.
 */
package com.neusoft.si.facescan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 登录页各页签的 Fragment 适配器，页签标题与 Fragment 一一对应
 */
public class CommFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Stored by reference as passed in, so later changes to the caller's list change the pages
     * this adapter reports.
     */
    private final List<Fragment> fragmentList;
    private final List<String> titleList;

    public CommFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If the title list is shorter than the fragment list, the extra pages fail here with an
        // index error.
        return titleList.get(position);
    }
}
