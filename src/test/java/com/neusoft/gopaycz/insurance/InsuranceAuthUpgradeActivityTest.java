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

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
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

/** Upgrade authorization: the face path (sitype check, face token, compare, result query, auth) and the under-16 proof-number path. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAuthUpgradeActivityTest {

    private BackendServer server;
    private ProxySelector proxies;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        proxies = ProxySelector.getDefault();
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
        StartTestSupport.consented();
        StartTestSupport.login();
        AreaEntity city = new AreaEntity();
        city.setCode("320400");
        city.setName("常州");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        server.stop();
    }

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
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains("常州市社会医疗保险"));
        return a;
    }

    @Test
    public void facePathAndUnder16Code() throws Exception {
        // not insured here: the sitype check refuses
        InsuranceAuthUpgradeActivity grandma = upgrade("4", "王秀英", "320402196001080046", false);
        grandma.findViewById(R.id.buttonFace).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(grandma.getString(R.string.insurance_auth_upgrade_err), ShadowToast.getTextOfLatestToast());
        // an adult can't use a proof number
        ShadowToast.reset();
        grandma.findViewById(R.id.textViewCode).performClick();
        assertEquals(grandma.getString(R.string.insurance_auth_face_err16), ShadowToast.getTextOfLatestToast());

        // face path: sitype ok, face token, the face service compares the capture, result query, auth
        InsuranceAuthUpgradeActivity face = upgrade("3", "张小明", "320402201506010039", true);
        assertTrue(texts(face.getWindow().getDecorView()).contains("张小明"));
        InsuranceAuthInfoActivityTest.onTop(face);
        face.findViewById(R.id.buttonFace).performClick();
        InsuranceAuthInfoActivityTest.capture(InsuranceAuthInfoActivityTest.loadingFace(face), true);
        waitUntil(face::isFinishing);
        assertTrue(server.findOne("persons", "id", "3").get("auth").asBoolean());
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertTrue(((PersonInfoEntity) shadowOf(face).getResultIntent().getSerializableExtra("personInfoEntity")).isAuth());
        // no payment password yet: the password check opens the screen that sets it
        waitUntil(() -> nextStarted(face) == DsjPwdActivity.class);
        assertEquals("3", shadowOf(face).getNextStartedActivity().getStringExtra("personId"));

        // under 16, not yet authenticated: the proof number authenticates and sets the payment password
        server.findOne("persons", "id", "3").put("auth", false);
        InsuranceAuthUpgradeActivity child = upgrade("3", "张小明", "320402201506010039", true);
        child.findViewById(R.id.textViewCode).performClick();
        waitUntil(() -> nextStarted(child) != null);
        assertEquals(InsurancePwdOfflineActivity.class, nextStarted(child));
        Intent offIntent = shadowOf(child).getNextStartedActivity();
        InsurancePwdOfflineActivity off = Robolectric.buildActivity(InsurancePwdOfflineActivity.class, offIntent).setup().get();
        ((EditText) off.findViewById(R.id.editTextCode)).setText("JY2025000318");
        ((EditText) off.findViewById(R.id.editTextPwd)).setText("580246");
        ((EditText) off.findViewById(R.id.editTextPwdConfirm)).setText("580246");
        off.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> off.isFinishing());
        assertTrue(server.findOne("persons", "id", "3").get("auth").asBoolean());
        shadowOf(child).receiveResult(offIntent, shadowOf(off).getResultCode(), shadowOf(off).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        assertTrue(((PersonInfoEntity) shadowOf(child).getResultIntent().getSerializableExtra("personInfoEntity")).isAuth());
    }
}
