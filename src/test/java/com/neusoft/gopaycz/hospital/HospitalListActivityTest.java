/*
 * Runs HospitalListActivity after a city is saved and a login is made, with a server running. The
 * main test pages the list by scrolling to the end and pulling, filters it by area and then by
 * grade, switches to favourites, and opens a hospital's detail. It then opens the list again with
 * the "REG" and "RPT" values of INTENT_KEY_FROM_TYPE. In REG mode a row click starts the
 * department screen with the hospital under "hospitalData". In RPT mode a hospital whose report
 * flag is false shows a toast instead. field() reads private members of the activity by name
 * through reflection.
 */
package com.neusoft.gopaycz.hospital;

import static com.neusoft.gopaycz.StartTestSupport.login;
import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static com.neusoft.gopaycz.law.LawListActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The city's hospitals, paged, filtered by area and grade, the favourites toggle; a hospital opens its
 * detail; from the register entry a hospital without registration is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        Context context = RuntimeEnvironment.getApplication();
        // Every list in this test is opened after this city is saved and after login.
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州市");
        CityUtils.saveCity(context, city);
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void filterPageFavouriteAndOpen() throws Exception {
        HospitalListActivity activity = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.hospitalListView);
        ListView list = pull.getRefreshableView();
        // The first page shows five hospitals.
        waitUntil(() -> StartTestSupport.rows(list).getCount() == 5);
        // An exact 480 by 800 measure and layout gives the list a real size, so scrolling and
        // pulling have bounds to work in.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // Scrolling 800 pixels once per row is certainly enough to reach the end of the list
        // before the pull.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(800);
        }
        // The pull brings a second page that adds two rows for seven; the wait also requires
        // refreshing to have ended.
        pull(pull, -1);
        waitUntil(() -> StartTestSupport.rows(list).getCount() == 7 && !pull.isRefreshing());

        // 区域：天宁区
        activity.findViewById(R.id.radioButtonListArea).performClick();
        // The area list is private, so it is read through field().
        ListView areas = (ListView) field(activity, "listViewArea");
        waitUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 5);
        // Row 1 of the five areas narrows the list to two hospitals and writes that area's name
        // onto the area button.
        areas.performItemClick(null, 1, 1);
        waitUntil(() -> StartTestSupport.rows(list).getCount() == 2);
        assertEquals("天宁区", ((RadioButton) activity.findViewById(R.id.radioButtonListArea)).getText().toString());

        // 全部区域 + 二级
        activity.findViewById(R.id.radioButtonListArea).performClick();
        // Row 0 removes the area filter, so the full five rows come back before the grade filter
        // is tried.
        areas.performItemClick(null, 0, 0);
        waitUntil(() -> StartTestSupport.rows(list).getCount() == 5);
        activity.findViewById(R.id.radioButtonListFilter).performClick();
        ((RadioButton) field(activity, "radioButtonGrade2")).performClick();
        ((Button) field(activity, "buttonConfirmFilter")).performClick();
        waitUntil(() -> StartTestSupport.rows(list).getCount() == 1);
        assertEquals("常州市武进人民医院", ((HisHospitalEntity) StartTestSupport.rows(list).getItem(0)).getName());

        activity.findViewById(R.id.radioButtonFavorite).performClick();
        // Favourites replace the list with two hospitals.
        waitUntil(() -> StartTestSupport.rows(list).getCount() == 2);
        HisHospitalEntity first = (HisHospitalEntity) StartTestSupport.rows(list).getItem(0);
        assertEquals("常州市第一人民医院", first.getName());
        // The row view is built with no view to reuse, and its click starts the detail screen with
        // the hospital.
        StartTestSupport.rows(list).getView(0, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HospitalDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the recorded intent and shows the hospital's phone
        // number.
        Activity detailScreen = Robolectric.buildActivity(HospitalDetailActivity.class, detail).setup().get();
        assertEquals("0519-68870000", ((android.widget.TextView) detailScreen.findViewById(R.id.textViewTel)).getText().toString());

        // 预约挂号入口：打开科室；报告入口：未开通报告的医院给出提示
        Intent reg = new Intent(RuntimeEnvironment.getApplication(), HospitalListActivity.class).putExtra(HospitalListActivity.INTENT_KEY_FROM_TYPE, "REG");
        HospitalListActivity regList = Robolectric.buildActivity(HospitalListActivity.class, reg).setup().get();
        ListView regHospitals = ((PullToRefreshListView) regList.findViewById(R.id.hospitalListView)).getRefreshableView();
        waitUntil(() -> StartTestSupport.rows(regHospitals).getCount() == 5);
        StartTestSupport.rows(regHospitals).getView(0, null, regHospitals).performClick();
        Intent dept = shadowOf(regList).getNextStartedActivity();
        // The department screen is matched by class name as a string, and the hospital travels
        // with it as "hospitalData".
        assertEquals("com.neusoft.gopaycz.department.DepartmentActivity", dept.getComponent().getClassName());
        assertEquals("常州市第一人民医院", ((HisHospitalEntity) dept.getSerializableExtra("hospitalData")).getName());

        Intent rpt = new Intent(RuntimeEnvironment.getApplication(), HospitalListActivity.class).putExtra(HospitalListActivity.INTENT_KEY_FROM_TYPE, "RPT");
        HospitalListActivity rptList = Robolectric.buildActivity(HospitalListActivity.class, rpt).setup().get();
        ListView rptHospitals = ((PullToRefreshListView) rptList.findViewById(R.id.hospitalListView)).getRefreshableView();
        waitUntil(() -> StartTestSupport.rows(rptHospitals).getCount() == 5);
        // Row 4 has its report flag off, so clicking it shows a toast rather than starting a
        // screen.
        assertEquals(false, ((HisHospitalEntity) StartTestSupport.rows(rptHospitals).getItem(4)).isReportOpened());
        StartTestSupport.rows(rptHospitals).getView(4, null, rptHospitals).performClick();
        assertEquals("该医院暂未开通报告查询", ShadowToast.getTextOfLatestToast());
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is absent there.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
