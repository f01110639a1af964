/*
 * Checks the insurance password screens against the local BackendServer, with consent given and a
 * user logged in before each test. The entry screen opens the change screen, where `fill` submits
 * three attempts: a mismatched confirmation, a wrong old password, then the right one. Then person
 * 3 is marked authenticated on the server and handed back as the selection result, and the offline
 * reset screen is tried with a wrong and a right proof number. Each attempt reads the toast that
 * its own submit raised.
 */
package com.neusoft.gopaycz.insurance;

import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

/** Insurance password: change it (old and new twice) and reset an under-16 person's by the offline code. */
@RunWith(RobolectricTestRunner.class)
public class InsurancePwdEntryActivityTest {

    /**
     * Started fresh in `setUp` and stopped in `tearDown`, so each test sees the server's initial
     * tables; the test also edits one row through it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend comes up before consent and login, so the session that the tests rely on
        // exists before any screen is built.
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the first field (old password or proof number), the new password twice, submits, waits for the toast. */
    private static void fill(Activity a, int firstField, String first, String pwd, String confirm) {
        ((EditText) a.findViewById(firstField)).setText(first);
        ((EditText) a.findViewById(R.id.editTextPwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.editTextPwdConfirm)).setText(confirm);
        // Clearing the last toast makes the wait below end only on the toast from this submit;
        // without it, a toast from an earlier attempt would end the wait at once and the assertion
        // would read stale text.
        ShadowToast.reset();
        a.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void changeAndOfflineReset() {
        InsurancePwdEntryActivity entry = Robolectric.buildActivity(InsurancePwdEntryActivity.class).setup().get();
        // Polling is needed because the change row and the current person's name appear only after
        // the screen has finished loading; clicking earlier could miss the row.
        waitUntil(() -> entry.findViewById(R.id.layoutPwdChange).getVisibility() == View.VISIBLE
                && texts(entry.getWindow().getDecorView()).contains("张伟"));

        entry.findViewById(R.id.layoutPwdChange).performClick();
        // The click only records an intent; building the change screen from that intent passes on
        // whatever extras the entry screen put in it.
        InsurancePwdChangeActivity change = Robolectric.buildActivity(InsurancePwdChangeActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // The confirmation differs from the new password in the last digit (246810 vs 246811),
        // which must give the mismatch message.
        fill(change, R.id.editTextOriginalPwd, "135246", "246810", "246811");
        assertEquals(change.getString(R.string.error_account_diff_pwd), ShadowToast.getTextOfLatestToast());
        // The fields match, but the old password 000000 is not the account's, so the screen shows
        // its second change error.
        fill(change, R.id.editTextOriginalPwd, "000000", "246810", "246810");
        assertEquals(change.getString(R.string.insurance_pwd_change_err2), ShadowToast.getTextOfLatestToast());
        // With 135246 as the old password and matching new ones, the change succeeds.
        fill(change, R.id.editTextOriginalPwd, "135246", "246810", "246810");
        assertEquals(change.getString(R.string.insurance_pwd_change_success), ShadowToast.getTextOfLatestToast());

        // switch to the 11-year-old (authenticated here) and reset by the offline proof number
        server.findOne("persons", "id", "3").put("auth", true);
        // The title row starts the person selection screen; its intent is kept so it can serve as
        // the request when the result is delivered.
        entry.findViewById(R.id.layoutTitle).performClick();
        Intent select = shadowOf(entry).getNextStartedActivity();
        PersonInfoEntity child = new PersonInfoEntity();
        child.setId("3");
        child.setName("张小明");
        child.setIdCardNo("320402201506010039");
        child.setAuth(true);
        // Delivers RESULT_OK with the child under the extra key "PersonInfoEntity", as if the
        // selection screen had returned it; the selection screen itself is never built.
        shadowOf(entry).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("PersonInfoEntity", child));
        entry.findViewById(R.id.layoutPwdReset).performClick();
        InsurancePwdOfflineResetActivity reset = Robolectric.buildActivity(InsurancePwdOfflineResetActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // A proof number the server does not hold gives the fixed error text; the next attempt
        // with JY2025000318 resets the password.
        fill(reset, R.id.editTextCode, "JY2025000999", "357913", "357913");
        assertEquals("证明编号有误，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        fill(reset, R.id.editTextCode, "JY2025000318", "357913", "357913");
        assertEquals(reset.getString(R.string.insurance_pwd_reset_success), ShadowToast.getTextOfLatestToast());
    }
}
