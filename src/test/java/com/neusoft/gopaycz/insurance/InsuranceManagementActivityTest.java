/*
 * Tests the family member list against the local backend after consent, login and a saved city.
 * The list is awaited from the backend, a member is added through the person screen and the
 * insurance type list, and the fourth row is removed by long press and confirm. members() counts
 * backend rows in "persons" whose owner is "10001", so each step is checked on the backend and in
 * the list adapter. The steps depend on order: the add must finish before the long press reads row
 * positions.
 */
package com.neusoft.gopaycz.insurance;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.city.data.AreaEntity;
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

/** Family members: the list from the backend, adding one (name, ID number, insurance type), removing one. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceManagementActivityTest {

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

    private int members() {
        return server.find("persons", "owner", "10001").size();
    }

    @Test
    public void listAddAndRemoveMembers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceManagementActivity.class)
                .putExtra("isSelectMode", false);
        InsuranceManagementActivity activity = Robolectric.buildActivity(InsuranceManagementActivity.class, intent).setup().get();
        ListView list = ((com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView)
                activity.findViewById(R.id.insuranceListView)).getRefreshableView();
        // Adapter counts include header rows, so with one header the wait is for at least five
        // entries, meaning four members.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 4 + list.getHeaderViewsCount());
        // The first row after the headers is rendered through the adapter. Its text must hold the
        // holder's name, the auth label and the count line for four added members.
        String row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        assertTrue(row, row.contains("张伟") && row.contains("社保认证") && row.contains("已添加4位家庭成员，还可添加1位"));

        // add: the title bar's button opens the person screen
        activity.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        Intent addIntent = shadowOf(activity).getNextStartedActivity();
        InsuranceBaseInfoActivity add = Robolectric.buildActivity(InsuranceBaseInfoActivity.class, addIntent).setup().get();
        Runnable save = () -> add.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        save.run();
        // Saving with every field empty fails on the name first.
        assertEquals(add.getString(R.string.insurance_base_err_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editTextName)).setText("张丽");
        ((EditText) add.findViewById(R.id.editTextIdNo)).setText("320402197805120044");

        // the insurance type comes from the type list
        add.findViewById(R.id.layoutOrg).performClick();
        Intent typeIntent = shadowOf(add).getNextStartedActivity();
        InsuranceSiTypeListActivity types = Robolectric.buildActivity(InsuranceSiTypeListActivity.class, typeIntent).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listview);
        // Loading is done once the adapter has more entries than its headers and footers, meaning
        // at least one type row.
        waitUntil(() -> typeList.getAdapter().getCount() > typeList.getHeaderViewsCount() + typeList.getFooterViewsCount());
        // Clicking position 0 with no view is enough to pick a type: the screen sets RESULT_OK
        // with the choice, which is then forwarded to the person screen.
        typeList.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        shadowOf(add).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertTrue(texts(add.getWindow().getDecorView()).contains("常州市社会医疗保险"));

        save.run();
        waitUntil(() -> nextStarted(add) == InsuranceBaseSuccessActivity.class);
        // Five backend rows after the add, up from four.
        assertEquals(5, members());

        // remove: long press, confirm
        int before = list.getAdapter().getCount();
        // Headers plus 3 is the fourth member row, and its long press opens the MaterialDialog
        // confirmed below.
        list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The backend row goes first, then the list is awaited to reload without it.
        waitUntil(() -> members() == 4);
        waitUntil(() -> list.getAdapter().getCount() == before - 1);
    }
}
