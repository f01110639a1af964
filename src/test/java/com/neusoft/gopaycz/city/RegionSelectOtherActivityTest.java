/*
 * Checks the other-region list, which is built without a backend. It shows four provinces, the
 * fourth with two cities. Tapping a city saves its code and name as the current city, stores its
 * province code under a shared preference key and closes the screen with RESULT_OK.
 */
package com.neusoft.gopaycz.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ExpandableListView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other region list: provinces with their cities from the GB2260 database; a city is kept as the region. */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectOtherActivityTest {

    @Test
    public void cityTapKeepsTheRegion() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(RegionSelectOtherActivity.class).setup().get();
        ExpandableListView regions = activity.findViewById(R.id.expandableListViewRegion);
        // Group index 3 is the fourth province, and its child count is checked before it is
        // expanded.
        assertEquals(4, regions.getExpandableListAdapter().getGroupCount());
        assertEquals(2, regions.getExpandableListAdapter().getChildrenCount(3));

        // The group is expanded first so its child gets a flat list position. getFlatListPosition
        // turns the packed group and child pair into the position that performItemClick takes.
        regions.expandGroup(3);
        regions.performItemClick(null, regions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
        assertEquals("330200", CityUtils.getCityId(context));
        assertEquals("宁波市", CityUtils.getCityName(context));
        assertEquals("330000", AppGlobalHelper.getSharePrefStr(context, "edrugstore_region_parent_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
