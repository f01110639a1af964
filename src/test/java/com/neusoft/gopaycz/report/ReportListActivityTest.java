/*
 * Checks the report list over a backend started per test after consent and login. The screen opens
 * on the member's recent hospital and lists its reports. Tapping the hospital row starts the
 * hospital list, and a hospital handed back through receiveResult makes the screen reload with
 * that hospital's reports.
 */
package com.neusoft.gopaycz.report;

import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.hospital.HospitalRecentListActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Check reports: the member's recent hospital and its reports show, another hospital is chosen. */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsReportsOfChosenHospital() {
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        TextView hospital = reports.findViewById(R.id.textViewHospital);
        // A report name is waited for before the hospital label is checked, so both the hospital
        // and its list have loaded.
        waitUntil(() -> texts(reports.getWindow().getDecorView()).contains("胸部CT平扫"));
        assertEquals("常州市第一人民医院", hospital.getText().toString());
        List<String> shown = texts(reports.getWindow().getDecorView());
        assertEquals(true, shown.contains("血常规"));
        // The empty-state text must be absent whenever reports are listed.
        assertFalse(shown.contains("暂无数据"));

        reports.findViewById(R.id.layoutHospital).performClick();
        Intent toHospitals = shadowOf(reports).getNextStartedActivity();
        assertEquals(HospitalRecentListActivity.class.getName(), toHospitals.getComponent().getClassName());
        HisHospitalEntity second = new HisHospitalEntity();
        second.setId(2L);
        second.setName("常州市第二人民医院");
        // The chosen hospital goes back as a HisHospitalEntity in the "result" extra. Its id 2
        // decides which reports are loaded.
        shadowOf(reports).receiveResult(toHospitals, Activity.RESULT_OK, new Intent().putExtra("result", second));
        waitUntil(() -> texts(reports.getWindow().getDecorView()).contains("肝功能"));
        // After the switch, a report of the first hospital must be gone, not merely joined by the
        // new ones.
        assertFalse(texts(reports.getWindow().getDecorView()).contains("血常规"));
    }
}
