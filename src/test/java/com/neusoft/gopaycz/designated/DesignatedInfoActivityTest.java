package com.neusoft.gopaycz.designated;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Designated hospital: the member's hospital shows, a new one is chosen by area and saved. */
@RunWith(RobolectricTestRunner.class)
public class DesignatedInfoActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosesAndSavesNewHospital() {
        DesignatedInfoActivity info = Robolectric.buildActivity(DesignatedInfoActivity.class).setup().get();
        TextView designated = info.findViewById(R.id.textViewDesignated);
        waitUntil(() -> "常州市第一人民医院".equals(designated.getText().toString()));

        // choosing the same hospital again is refused
        Intent toOrg = pick(info, 0, 2, 0);
        assertEquals("职工", toOrg.getStringExtra("personType"));
        info.findViewById(R.id.buttonSave).performClick();
        assertEquals(info.getString(R.string.activity_designated_info_err_nochange), ShadowToast.getTextOfLatestToast());

        pick(info, 1, 1, 0);
        assertEquals("常州市第二人民医院", designated.getText().toString());

        info.findViewById(R.id.buttonSave).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> info.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MZ003", server.findOne("siq_mzpub", "personId", "1").get("hosnum").asText());
    }

    /** Opens the hospital choice, picks the area, waits for its hospitals and returns the picked one. */
    private Intent pick(DesignatedInfoActivity info, int area, int count, int hospital) {
        info.findViewById(R.id.layoutDesignated).performClick();
        Intent toOrg = shadowOf(info).getNextStartedActivity();
        DesignatedOrgActivity org = Robolectric.buildActivity(DesignatedOrgActivity.class, toOrg).setup().get();
        ListView areas = org.findViewById(R.id.listViewArea);
        ListView orgs = org.findViewById(R.id.listViewOrg);
        // the first area's hospitals load by themselves: wait for them before choosing another area
        waitUntil(() -> areas.getAdapter().getCount() > area && orgs.getAdapter().getCount() > 0);
        shadowOf(areas).performItemClick(area);
        waitUntil(() -> orgs.getAdapter().getCount() == count);
        shadowOf(orgs).performItemClick(hospital);
        shadowOf(info).receiveResult(toOrg, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        return toOrg;
    }
}
