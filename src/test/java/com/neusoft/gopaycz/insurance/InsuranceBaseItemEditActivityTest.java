/*
 * Tests a family member's detail screen and the screens around it, against the local backend after
 * consent and login. The member opens in update mode with the phone shown. Tapping the phone row
 * opens the item edit screen, whose title-bar confirm rejects unchanged and empty input before
 * saving a new number to the backend, and the edit result is handed back to the detail screen by
 * hand. Then the guide is checked to open authentication for the logged-in holder, the success
 * screen to open authentication, and the picture example screen to show its title.
 */
package com.neusoft.gopaycz.insurance;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A member's screen: the phone edited through the item edit screen; the guide and the success screen lead to authentication. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceBaseItemEditActivityTest {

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
    public void editPhoneGuideAndSuccess() {
        PersonInfoEntity wife = new PersonInfoEntity();
        wife.setId("2");
        wife.setName("李娜");
        wife.setIdCardNo("320404199007220026");
        wife.setSex("女");
        wife.setRelation("1");
        wife.setPhone("13800000002");
        wife.setAuth(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceBaseInfoActivity.class)
                .putExtra("OperaterType", InsuranceManagementActivity.OperaterType.update)
                .putExtra("PersonInfoEntity", wife);
        InsuranceBaseInfoActivity info = Robolectric.buildActivity(InsuranceBaseInfoActivity.class, intent).setup().get();
        assertTrue(texts(info.getWindow().getDecorView()).contains("13800000002"));

        info.findViewById(R.id.layoutPhone).performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        InsuranceBaseItemEditActivity edit = Robolectric.buildActivity(InsuranceBaseItemEditActivity.class, editIntent).setup().get();
        // The confirm button sits in the action bar's custom view, not in the content view, so it
        // is looked up there on each run.
        Runnable confirm = () -> edit.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        confirm.run();
        // Confirming the unchanged phone raises the no-change toast and saves nothing.
        assertEquals(edit.getString(R.string.nochange_error), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.editText)).setText("");
        confirm.run();
        // An empty field gets its own prompt, checked after the no-change case.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.editText)).setText("13900000022");
        confirm.run();
        // The edit screen finishes only after the backend has stored the number, so the row check
        // below reads the saved value.
        waitUntil(edit::isFinishing);
        assertEquals("13900000022", server.findOne("persons", "id", "2").get("phone").asText());
        // The detail screen shows the new number only after this forwarded result, since results
        // are not routed between separately built activities.
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(texts(info.getWindow().getDecorView()).contains("13900000022"));

        // the guide leads the account holder to authentication
        InsuranceGuideActivity guide = Robolectric.buildActivity(InsuranceGuideActivity.class).setup().get();
        guide.findViewById(R.id.buttonGo).performClick();
        waitUntil(() -> nextStarted(guide) == InsuranceAuthInfoActivity.class);
        // The guide needs no extra: it hands the authentication screen the logged-in account
        // holder, whose name the test checks against the login data.
        PersonInfoEntity self = (PersonInfoEntity) shadowOf(guide).getNextStartedActivity().getSerializableExtra("personInfoEntity");
        assertEquals("张伟", self.getName());

        // the success screen after adding offers authentication
        InsuranceBaseSuccessActivity success = Robolectric.buildActivity(InsuranceBaseSuccessActivity.class,
                new Intent().putExtra("PersonInfoEntity", wife)).setup().get();
        success.findViewById(R.id.buttonAuth).performClick();
        // Unlike the guide, the success screen starts authentication directly, so nextStarted can
        // be checked without waiting.
        assertEquals(InsuranceAuthInfoActivity.class, nextStarted(success));
        InsurancePictureExampleActivity example = Robolectric.buildActivity(InsurancePictureExampleActivity.class).setup().get();
        assertTrue(texts(example.getSupportActionBar().getCustomView()).contains("图片示例"));
    }
}
