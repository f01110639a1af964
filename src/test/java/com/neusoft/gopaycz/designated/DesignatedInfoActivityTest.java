/*
 * Exercises the designated-hospital screen against a stub backend, with consent, login and city
 * 320400 set up before each test. The first test reads the current hospital and checks that an
 * unchanged save is refused. It then chooses hospitals through the org screen via pick, confirms
 * the save, and finds the new code in the server's siq_mzpub row. The other tests alter siq_mzpub
 * before or during the screen's life. With persontype nulled the save button is hidden. With the
 * row removed, saving and choosing neither open a MaterialDialog nor start an activity.
 */
package com.neusoft.gopaycz.designated;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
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
        // The member's hospital loads asynchronously, so the text is awaited before any click.
        waitUntil(() -> "常州市第一人民医院".equals(designated.getText().toString()));

        // saving the hospital shown, with none picked, is refused too
        info.findViewById(R.id.buttonSave).performClick();
        assertEquals(info.getString(R.string.activity_designated_info_err_nochange), ShadowToast.getTextOfLatestToast());

        // choosing the same hospital again is refused
        Intent toOrg = pick(info, 0, 2, 0);
        assertEquals("职工", toOrg.getStringExtra("personType"));
        info.findViewById(R.id.buttonSave).performClick();
        assertEquals(info.getString(R.string.activity_designated_info_err_nochange), ShadowToast.getTextOfLatestToast());

        // Area 1 lists one hospital; its result updates the shown name at once, before any save.
        pick(info, 1, 1, 0);
        assertEquals("常州市第二人民医院", designated.getText().toString());

        info.findViewById(R.id.buttonSave).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> info.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server row for personId 1 now holds hosnum MZ003.
        assertEquals("MZ003", server.findOne("siq_mzpub", "personId", "1").get("hosnum").asText());
    }

    @Test
    public void hospitalWithoutPersonTypeIsShownReadOnly() {
        // persontype is nulled on the server before the screen loads, so the screen sees it from
        // the start.
        server.findOne("siq_mzpub", "personId", "1").putNull("persontype");
        DesignatedInfoActivity info = Robolectric.buildActivity(DesignatedInfoActivity.class).setup().get();
        TextView designated = info.findViewById(R.id.textViewDesignated);
        waitUntil(() -> "常州市第一人民医院".equals(designated.getText().toString()));
        assertEquals(View.GONE, info.findViewById(R.id.buttonSave).getVisibility());
    }

    @Test
    public void memberWithoutApplicationKeepsSaveAndChoiceQuiet() {
        DesignatedInfoActivity info = Robolectric.buildActivity(DesignatedInfoActivity.class).setup().get();
        TextView designated = info.findViewById(R.id.textViewDesignated);
        waitUntil(() -> "常州市第一人民医院".equals(designated.getText().toString()));

        // the member is chosen again after the application is gone: the details come back without one
        server.table("siq_mzpub").remove(0);
        PersonInfoEntity member = new PersonInfoEntity();
        member.setId("1");
        member.setAuth(true);
        // The screen's result callback is called directly with a member of id 1 and auth true, as
        // if the member had been chosen again.
        info.onActivityResult(DesignatedInfoActivity.REQUEST_CODE_INSURANCE_SELECT, Activity.RESULT_OK,
                new Intent().putExtra("PersonInfoEntity", member));
        // The test waits until the latest dialog is no longer showing, so the reload has finished
        // before the clicks.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        info.findViewById(R.id.buttonSave).performClick();
        info.findViewById(R.id.layoutDesignated).performClick();
        // Neither click may open a MaterialDialog or start an activity.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** Opens the hospital choice, picks the area, waits for its hospitals and returns the picked one. */
    private Intent pick(DesignatedInfoActivity info, int area, int count, int hospital) {
        info.findViewById(R.id.layoutDesignated).performClick();
        // The same intent builds the org screen and is later handed to receiveResult, so the
        // result matches its request.
        Intent toOrg = shadowOf(info).getNextStartedActivity();
        DesignatedOrgActivity org = Robolectric.buildActivity(DesignatedOrgActivity.class, toOrg).setup().get();
        ListView areas = org.findViewById(R.id.listViewArea);
        ListView orgs = org.findViewById(R.id.listViewOrg);
        // the first area's hospitals load by themselves: wait for them before choosing another area
        waitUntil(() -> areas.getAdapter().getCount() > area && orgs.getAdapter().getCount() > 0);
        // Selects the area by position.
        shadowOf(areas).performItemClick(area);
        waitUntil(() -> orgs.getAdapter().getCount() == count);
        shadowOf(orgs).performItemClick(hospital);
        // Hands the org screen's result code and intent back to the info screen, as a real return
        // would.
        shadowOf(info).receiveResult(toOrg, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        return toOrg;
    }
}
