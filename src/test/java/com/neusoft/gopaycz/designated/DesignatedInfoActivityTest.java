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
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

        // nothing chosen yet
        info.findViewById(R.id.buttonSave).performClick();
        assertEquals(info.getString(R.string.activity_designated_info_err_empty), ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.layoutDesignated).performClick();
        Intent toOrg = shadowOf(info).getNextStartedActivity();
        assertEquals("职工", toOrg.getStringExtra("personType"));
        DesignatedOrgActivity org = Robolectric.buildActivity(DesignatedOrgActivity.class, toOrg).setup().get();
        ListView orgs = org.findViewById(R.id.listViewOrg);
        waitUntil(() -> orgs.getAdapter().getCount() == 2);
        shadowOf((ListView) org.findViewById(R.id.listViewArea)).performItemClick(1);
        waitUntil(() -> orgs.getAdapter().getCount() == 1);
        shadowOf(orgs).performItemClick(0);
        shadowOf(info).receiveResult(toOrg, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        assertEquals("常州市第二人民医院", designated.getText().toString());

        info.findViewById(R.id.buttonSave).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> info.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MZ003", server.findOne("siq_mzpub", "personId", "1").get("hosnum").asText());
    }
}
