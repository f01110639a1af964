/*
 * Walks from a hospital's departments into its doctor lists under Robolectric, with a stub backend
 * started per test and city 320400 saved in setUp. The division list drives the sub-department
 * list. Clicking a sub-department yields the intent that builds the doctor screen. Its title tab
 * pages by pull-up, and its time tab shows a date grid and a day list. The expected size of the
 * day list is counted from the server's own hosp_doctors table, so it follows the stub data. A
 * filter screen for department 999 ends the test with an empty view.
 */
package com.neusoft.gopaycz.department;

import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static com.neusoft.gopaycz.law.LawListActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.doctor.DoctorListFilterActivity;
import com.neusoft.gopaycz.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hospital's divisions and departments; a department's doctors by title (paged) and by visiting day
 * (the grid from the server); the filtered list of a department without doctors is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentDoctorTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The city is saved before any activity is built, so screens reading the current city find
        // it.
        Context context = RuntimeEnvironment.getApplication();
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
    public void departmentsAndDoctors() {
        HisHospitalEntity hospital = new HisHospitalEntity();
        hospital.setId(1L);
        hospital.setName("常州市第一人民医院");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentActivity.class)
                .putExtra(DepartmentActivity.INTENT_KEY_HOSPITAL, hospital);
        DepartmentActivity departments = Robolectric.buildActivity(DepartmentActivity.class, intent).setup().get();
        ListView divisions = departments.findViewById(R.id.listView);
        ListView subs = departments.findViewById(R.id.subListView);
        // Initially 3 divisions are listed, along with the 3 departments of the first division.
        waitUntil(() -> divisions.getAdapter().getCount() == 3 && subs.getAdapter().getCount() == 3);
        // Selecting position 1 swaps the sub-list to that division's 2 departments, the second of
        // which is 骨科.
        divisions.performItemClick(null, 1, 1);
        waitUntil(() -> subs.getAdapter().getCount() == 2);
        assertEquals("骨科", ((HisDepartmentEntity) subs.getAdapter().getItem(1)).getName());
        // Back on division 0, its first department is the one passed on as the serializable
        // "hisDept" extra.
        divisions.performItemClick(null, 0, 0);
        waitUntil(() -> subs.getAdapter().getCount() == 3);
        subs.performItemClick(null, 0, 0);
        Intent doctorsIntent = shadowOf(departments).getNextStartedActivity();
        assertEquals("心血管内科", ((HisDepartmentEntity) doctorsIntent.getSerializableExtra("hisDept")).getName());

        DoctorListNoFilterActivity doctors = Robolectric.buildActivity(DoctorListNoFilterActivity.class, doctorsIntent).setup().get();
        PullToRefreshListView pull = doctors.findViewById(R.id.doctorListView);
        ListView byTitle = pull.getRefreshableView();
        // The first page of doctors holds 10 rows.
        waitUntil(() -> StartTestSupport.rows(byTitle).getCount() == 10);
        // Measuring and laying out at an exact 480x800 gives the list a real height; scrolling 800
        // px once per row then surely reaches the last row.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        for (int i = 0; i < byTitle.getCount(); i++) {
            byTitle.scrollListBy(800);
        }
        // After the pull, waiting also for refreshing to end makes sure the 2 extra rows (12 in
        // all) were appended and loading has cleared.
        pull(pull, -1);
        waitUntil(() -> StartTestSupport.rows(byTitle).getCount() == 12 && !pull.isRefreshing());

        // Robolectric's TabHost calls the change listener even for the current tab, and the screen's
        // listener selects the tab again; without it the switch happens once, as on a device
        TabHost tabs = doctors.findViewById(android.R.id.tabhost);
        tabs.setOnTabChangedListener(null);
        tabs.setCurrentTabByTag("time");
        // The fragment is created lazily, so both its existence and the 6 entries of its date grid
        // are awaited.
        waitUntil(() -> doctors.getSupportFragmentManager().findFragmentByTag("time") != null
                && ((GridView) doctors.getSupportFragmentManager().findFragmentByTag("time").getView().findViewById(R.id.gridViewDate)).getAdapter().getCount() == 6);
        View time = doctors.getSupportFragmentManager().findFragmentByTag("time").getView();
        ListView byDay = ((PullToRefreshListView) time.findViewById(R.id.doctorListView)).getRefreshableView();
        int today = 0;
        // Counts dept 1 doctors whose days array starts with 0. For example, [0,2] and [0] match,
        // but [2,0] and [10] do not.
        for (JsonNode d : server.table("hosp_doctors")) {
            if (d.get("deptId").asInt() == 1 && d.get("days").toString().matches(".*\\[0[,\\]].*")) {
                today++;
            }
        }
        // today is changed in the loop, so it is copied to a local the lambda can capture.
        int expected = today;
        waitUntil(() -> StartTestSupport.rows(byDay).getCount() == expected);

        // 没有医生的科室（该医院无此科室）：空列表
        Intent noDoctors = new Intent(RuntimeEnvironment.getApplication(), DoctorListFilterActivity.class).putExtra("deptid", 999L);
        DoctorListFilterActivity empty = Robolectric.buildActivity(DoctorListFilterActivity.class, noDoctors).setup().get();
        // The empty view becomes visible once the load ends with no rows.
        waitUntil(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }
}
