/*
 * Tests the card-loss screens with a stub backend and a logged-in account. Without an id extra,
 * the info screen shows the default member, and its check button starts the check screen with that
 * member's id. The test builds the check screen, submits the code shown on it, and confirms in the
 * stub's persons table that the card status changed. A second login under another account with an
 * explicit id covers a member with no account, and a separate test passes an id directly.
 */
package com.neusoft.gopaycz.siquery;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.function.account.LoginModel;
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

/** Card loss: the default member's card shows as normal, the loss check reports it lost; a member without an SI account. */
@RunWith(RobolectricTestRunner.class)
public class SiLossInfoActivityTest {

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
    public void reportsLoss() {
        SiLossInfoActivity info = Robolectric.buildActivity(SiLossInfoActivity.class).setup().get();
        TextView status = info.findViewById(R.id.textViewCardStatus);
        waitUntil(() -> "正常".equals(status.getText().toString()));
        assertTrue(texts(info.getWindow().getDecorView()).contains("张伟"));

        info.findViewById(R.id.buttonGoCheck).performClick();
        assertEquals(SiLossCheckActivity.class, nextStarted(info));
        Intent toCheck = shadowOf(info).getNextStartedActivity();
        // The default member's id passed on is 1, the same row read from the persons table after
        // the submit.
        assertEquals("1", toCheck.getStringExtra("Aid"));
        SiLossCheckActivity check = Robolectric.buildActivity(SiLossCheckActivity.class, toCheck).setup().get();

        // an empty code is refused
        check.findViewById(R.id.buttonSubmit).performClick();
        // Submitting with no code is refused at once with the missing-verification message,
        // without waiting on the server.
        assertEquals(check.getString(R.string.error_account_no_verify), ShadowToast.getTextOfLatestToast());

        // The code typed in is read from the screen's own verify text, so the test does not depend
        // on how that code is made.
        String code = ((TextView) check.findViewById(R.id.textViewVerify)).getText().toString();
        ((EditText) check.findViewById(R.id.editTextCode)).setText(code);
        check.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The stub's table is read directly to prove the submit changed the stored status, not
        // only that a dialog appeared.
        assertEquals("挂失", server.findOne("persons", "id", "1").get("cardStatus").asText());

        // a member without an SI account (of the other account): the backend says so
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("320404199007220026", "b123456");
        waitUntil(() -> "320404199007220026".equals(LoginModel.getLoginAccount()));
        // Member 6 is requested under the second account, and the stub answers with the no-account
        // message as a toast.
        Robolectric.buildActivity(SiLossInfoActivity.class, new Intent().putExtra("Aid", "6")).setup();
        waitUntil(() -> "未查询到该参保人的医保个人账户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsMemberGivenById() {
        // Passing Aid loads member 2 instead of the default, and that member's card is already
        // marked lost in the stub data.
        SiLossInfoActivity info = Robolectric.buildActivity(SiLossInfoActivity.class, new Intent().putExtra("Aid", "2"))
                .setup().get();
        TextView status = info.findViewById(R.id.textViewCardStatus);
        waitUntil(() -> "挂失".equals(status.getText().toString()));
        assertTrue(texts(info.getWindow().getDecorView()).contains("李娜"));
    }
}
