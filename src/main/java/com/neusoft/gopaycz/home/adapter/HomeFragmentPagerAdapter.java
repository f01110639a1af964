/*
 * Supplies four tab pages (main, service, interact, mine) to a view pager and builds a matching
 * custom view for each tab. Each instantiated page's tag is recorded in tagList, using the same
 * "android:switcher:<viewId>:<itemId>" form that FragmentPagerAdapter gives its fragments. This
 * lets update find the live fragment for a position through the FragmentManager and refresh it.
 * update acts only when that fragment is a MineFragment. destroyItem drops the tag again.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.home.fragments.InteractFragment;
import com.neusoft.gopaycz.home.fragments.MainFragment;
import com.neusoft.gopaycz.home.fragments.MineFragment;
import com.neusoft.gopaycz.home.fragments.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager mFragmentManager;
    /**
     * Tags of instantiated pages; a position instantiated twice adds its tag twice, and
     * destroyItem removes one copy.
     */
    private List<String> tagList = new ArrayList<String>();

    private Context context;

    public HomeFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.mFragmentManager=fm;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new MainFragment();
            case 1:
                return new ServiceFragment();
            case 2:
                return new InteractFragment();
            case 3:
                return new MineFragment();
            // getCount is 4, so the pager only asks for positions 0 to 3 and does not reach the
            // fallback.
            default:
                return new MainFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the custom views built by getTabView, so no text title is given.
        return null;
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the view gets its layout params only when added to the tab.
        View tabView = LayoutInflater.from(context).inflate(R.layout.view_home_tab_layout, null);
        TextView tabTiltle = (TextView) tabView.findViewById(R.id.tab_title);
        ImageView tabBadge = (ImageView) tabView.findViewById(R.id.tab_badge);
        ImageView tabIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
        tabBadge.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                tabTiltle.setText(R.string.main_tab_title_main);
                tabIcon.setImageResource(R.drawable.selector_main_tab_main);
                // Only the first tab is marked selected when its view is built.
                tabView.setSelected(true);
                break;
            case 1:
                tabTiltle.setText(R.string.main_tab_title_service);
                tabIcon.setImageResource(R.drawable.selector_main_tab_service);
                break;
            case 2:
                tabTiltle.setText(R.string.main_tab_title_interact);
                tabIcon.setImageResource(R.drawable.selector_main_tab_interact);
                break;
            case 3:
                tabTiltle.setText(R.string.main_tab_title_mine);
                tabIcon.setImageResource(R.drawable.selector_main_tab_mine);
                break;
            default:
                break;
        }
        return tabView;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag is recorded before super creates or reattaches the fragment; getItemId returns
        // the position unless overridden.
        tagList.add(makeFragmentName(container.getId(), getItemId(position)));
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        tagList.remove(makeFragmentName(container.getId(), getItemId(position)));
    }

    public void update(int position) {
        Fragment fragment = null;
        if (mFragmentManager != null && tagList != null) {
            // Example: position 3 gives suffix ":3", which matches a tag such as
            // "android:switcher:<id>:3"; the first match wins.
            String suffix = ":" + getItemId(position);
            for (String tag : tagList) {
                if (tag.endsWith(suffix)) {
                    fragment = mFragmentManager.findFragmentByTag(tag);
                    break;
                }
            }
        }
        // A page that has not been instantiated yet has no tag, so nothing is refreshed.
        if(fragment==null){
            return;
        }
        if (fragment instanceof MineFragment) {
            ((MineFragment)fragment).setData();
        }
    }
    /**
     * Same tag form as FragmentPagerAdapter uses, so findFragmentByTag can locate the fragments it
     * adds.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
