/*
 * Checks the doctor search screen against a stub backend that this class starts and points the app
 * at itself, with no login and with city 320400 saved. The keyword "内科" yields a first page of 10
 * doctors: the first row shows the doctor's name, and the department contains the keyword.
 * Scrolling to the end and pulling loads a second page, for 20 rows. A separate activity started
 * with a whitespace-only keyword ends in a toast.
 */
package com.neusoft.gopaycz.doctor;

import static com.neusoft.gopaycz.city.RegionSelectActivityTest.await;
import static com.neusoft.gopaycz.law.LawListActivityTest.pull;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Doctor search results of the city by keyword, paged by pull-up; a blank keyword is refused. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSearchListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // pointApp directs the app's requests at this server, so the search below reaches the stub
        // data.
        server = new BackendServer().start();
        Context context = RuntimeEnvironment.getApplication();
        server.pointApp(context);
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州市");
        CityUtils.saveCity(context, city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchPagesAndBlankKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorSearchListActivity.class)
                .putExtra(DoctorSearchListActivity.INTENT_KEY_KEYWORDS, "内科");
        Activity activity = Robolectric.buildActivity(DoctorSearchListActivity.class, intent).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.doctorListView);
        ListView list = pull.getRefreshableView();
        await(() -> StartTestSupport.rows(list).getCount() == 10);
        HisDoctorEntity first = (HisDoctorEntity) StartTestSupport.rows(list).getItem(0);
        // The row is inflated with a null convertView and its name text compared to the entity at
        // the same position.
        View row = StartTestSupport.rows(list).getView(0, null, list);
        assertEquals(first.getName(), ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(true, first.getDeptName().contains("内科"));

        // An exact 480x800 layout gives the list a height; scrolling 800 px once per row reaches
        // the end, where the pull loads more.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(800);
        }
        pull(pull, -1);
        // 20 rows means two pages of 10, and waiting for refreshing to end makes sure the load has
        // finished.
        await(() -> StartTestSupport.rows(list).getCount() == 20 && !pull.isRefreshing());

        Intent blank = new Intent(RuntimeEnvironment.getApplication(), DoctorSearchListActivity.class)
                .putExtra(DoctorSearchListActivity.INTENT_KEY_KEYWORDS, " ");
        Robolectric.buildActivity(DoctorSearchListActivity.class, blank).setup();
        await(() -> "请输入搜索关键字".equals(ShadowToast.getTextOfLatestToast()));
    }
}
