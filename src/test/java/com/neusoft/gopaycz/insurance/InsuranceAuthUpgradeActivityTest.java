/*
 * Tests the upgrade authorization screen against the local backend, with the face hosts proxied as
 * in the info test, whose static helpers it reuses. upgrade() builds the screen for a person
 * record and waits for the insurance type name to appear, so every step starts from a loaded
 * screen. One test walks three people in order. An adult is refused the proof-number path but
 * passes by face. A child authenticates through the proof-number screen. A member of a second
 * account is refused by the sitype check. After each success, an SI query screen is fed the result
 * and its account money is awaited to confirm the shown person changed.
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
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.siquery.SiQueryActivity;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.FaceScanRoutes;

import java.net.ProxySelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Upgrade authorization: the face path (sitype check, face token, compare, result query, auth), the under-16 proof-number path, each then showing the SI account on the SI query, the refusal without SI records. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAuthUpgradeActivityTest {

    private BackendServer server;
    private ProxySelector proxies;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        // Saved here and restored in tearDown, because proxyHosts routes the face hosts JVM-wide.
        proxies = ProxySelector.getDefault();
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
        StartTestSupport.consented();
        StartTestSupport.login();
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州");
        // The type name upgrade() waits for, "常州市社会医疗保险", is only shown once this saved city is in
        // place.
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        server.stop();
    }

    /**
     * The sitype argument becomes the person's flag. The face path and the proof-number path both
     * read it, with the first person passing false and the child true.
     */
    private static InsuranceAuthUpgradeActivity upgrade(String id, String name, String idNo, boolean sitype) {
        PersonInfoEntity p = new PersonInfoEntity();
        p.setId(id);
        p.setName(name);
        p.setIdCardNo(idNo);
        p.setSitype(sitype);
        p.setSiTypeCode("320400001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceAuthUpgradeActivity.class)
                .putExtra("personInfoEntity", p);
        InsuranceAuthUpgradeActivity a = Robolectric.buildActivity(InsuranceAuthUpgradeActivity.class, intent).setup().get();
        // The screen loads the type name asynchronously, and waiting for its text keeps clicks
        // from landing on a half-filled screen.
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains("常州市社会医疗保险"));
        return a;
    }

    @Test
    public void facePathAndUnder16Code() throws Exception {
        // reached without sitype; an adult can't use a proof number
        InsuranceAuthUpgradeActivity grandma = upgrade("4", "王秀英", "320402196001080046", false);
        grandma.findViewById(R.id.textViewCode).performClick();
        // This person is not under 16, so the proof-number row only shows the err16 toast and
        // starts nothing.
        assertEquals(grandma.getString(R.string.insurance_auth_face_err16), ShadowToast.getTextOfLatestToast());

        // face path: her SI card passes the sitype check, face token, the face service compares the capture,
        // result query, auth with sitype set
        InsuranceAuthInfoActivityTest.onTop(grandma);
        grandma.findViewById(R.id.buttonFace).performClick();
        InsuranceAuthInfoActivityTest.capture(InsuranceAuthInfoActivityTest.loadingFace(grandma), true);
        waitUntil(grandma::isFinishing);
        // Face auth on this path also sets sitype on the backend row, which was false when the
        // screen opened.
        assertTrue(server.findOne("persons", "id", "4").get("sitype").asBoolean());
        assertEquals(Activity.RESULT_OK, shadowOf(grandma).getResultCode());
        PersonInfoEntity back = (PersonInfoEntity) shadowOf(grandma).getResultIntent().getSerializableExtra("personInfoEntity");
        assertTrue(back.isAuth() && back.isSitype());
        // no payment password yet: the password check opens the screen that sets it
        waitUntil(() -> nextStarted(grandma) == DsjPwdActivity.class);
        assertEquals("4", shadowOf(grandma).getNextStartedActivity().getStringExtra("personId"));
        // back on the SI query (showing the default member) that opened the upgrade (request 333), her SI account shows
        SiQueryActivity query = Robolectric.buildActivity(SiQueryActivity.class).setup().get();
        TextView accMoney = query.findViewById(R.id.textViewAccMoney);
        waitUntil(() -> "1200.50".equals(accMoney.getText().toString()));
        Intent toUpgrade = new Intent(query, InsuranceAuthUpgradeActivity.class);
        query.startActivityForResult(toUpgrade, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
        // The started intent is consumed so that receiveResult below is matched to the request
        // made with REQUEST_CODE_AUTH.
        shadowOf(query).getNextStartedActivity();
        // Results are not routed between activities built separately, so the upgrade's result
        // intent is forwarded by hand. The account then switches to "520.00".
        shadowOf(query).receiveResult(toUpgrade, Activity.RESULT_OK, shadowOf(grandma).getResultIntent());
        waitUntil(() -> "520.00".equals(accMoney.getText().toString()));

        // under 16, not yet authenticated: the proof number authenticates and sets the payment password
        InsuranceAuthUpgradeActivity child = upgrade("3", "张小明", "320402201506010039", true);
        // With the child's record, the proof-number row opens the offline password screen instead
        // of showing the age toast.
        child.findViewById(R.id.textViewCode).performClick();
        waitUntil(() -> nextStarted(child) != null);
        assertEquals(InsurancePwdOfflineActivity.class, nextStarted(child));
        Intent offIntent = shadowOf(child).getNextStartedActivity();
        InsurancePwdOfflineActivity off = Robolectric.buildActivity(InsurancePwdOfflineActivity.class, offIntent).setup().get();
        ((EditText) off.findViewById(R.id.editTextCode)).setText("JY2025000318");
        ((EditText) off.findViewById(R.id.editTextPwd)).setText("580246");
        ((EditText) off.findViewById(R.id.editTextPwdConfirm)).setText("580246");
        // The proof number, the password and its matching confirmation are filled in before
        // submit. Submitting authenticates the person on the backend.
        off.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> off.isFinishing());
        assertTrue(server.findOne("persons", "id", "3").get("auth").asBoolean());
        // The offline screen's result is handed back to the upgrade screen, which then finishes
        // with RESULT_OK and the authenticated person.
        shadowOf(child).receiveResult(offIntent, shadowOf(off).getResultCode(), shadowOf(off).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        assertTrue(((PersonInfoEntity) shadowOf(child).getResultIntent().getSerializableExtra("personInfoEntity")).isAuth());
        shadowOf(query).receiveResult(toUpgrade, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        // Feeding the child's result to the same query screen switches the account to "88.00".
        waitUntil(() -> "88.00".equals(accMoney.getText().toString()));

        // no SI card or account (a member of the other account): the sitype check refuses
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("320404199007220026", "b123456");
        // Login is asynchronous, so the test waits until LoginModel reports the new account before
        // building the next screen.
        waitUntil(() -> "320404199007220026".equals(LoginModel.getLoginAccount()));
        InsuranceAuthUpgradeActivity none = upgrade("6", "陈桂兰", "320404196305120028", false);
        // Reset first, so the wait below sees only a toast raised by this click.
        ShadowToast.reset();
        none.findViewById(R.id.buttonFace).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(none.getString(R.string.insurance_auth_upgrade_err), ShadowToast.getTextOfLatestToast());
    }
}
