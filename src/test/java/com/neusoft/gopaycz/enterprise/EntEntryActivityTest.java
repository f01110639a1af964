/*
 * Tests the enterprise screens: the entry screen loads the account's enterprises and shows the
 * first, and the check-apply screen queries check results and submits applications. setUp starts
 * the backend and gives consent. Each test logs in on its own, because the empty-list test uses a
 * different account through LoginModel. Screens are built from the intents their callers started,
 * and the selection result is fed back to the entry screen with receiveResult.
 */
package com.neusoft.gopaycz.enterprise;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

/** Enterprise services: the first enterprise is selected, its check result is queried, an apply is submitted. */
@RunWith(RobolectricTestRunner.class)
public class EntEntryActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkResultAndApply() {
        // The default account logs in here; its enterprise list is not empty.
        StartTestSupport.login();
        EntEntryActivity entry = Robolectric.buildActivity(EntEntryActivity.class).setup().get();
        TextView name = entry.findViewById(R.id.textViewEntName);
        // The enterprise name loads asynchronously, so the test waits for any text before
        // comparing.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("常州天宁精密机械有限公司", name.getText().toString());

        // the first enterprise has a check result
        entry.findViewById(R.id.layoutQuerySheet).performClick();
        Intent toCheck = shadowOf(entry).getNextStartedActivity();
        EntCheckApplyActivity check = Robolectric.buildActivity(EntCheckApplyActivity.class, toCheck).setup().get();
        check.findViewById(R.id.layoutQueryCheck).performClick();
        waitUntil(() -> nextStarted(check) == EntQueryCheckActivity.class);
        EntQueryCheckActivity result = Robolectric.buildActivity(EntQueryCheckActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        // The result text is searched in all texts under the window's decor view.
        assertTrue(texts(result.getWindow().getDecorView()).toString().contains("年审通过"));

        // the second one has none yet: the server's message shows, then an apply is confirmed and sent
        entry.findViewById(R.id.layoutEntName).performClick();
        Intent toSelect = shadowOf(entry).getNextStartedActivity();
        EntSelectActivity select = Robolectric.buildActivity(EntSelectActivity.class, toSelect).setup().get();
        // Position 1 is the second enterprise, which has no check result yet.
        shadowOf((ListView) select.findViewById(R.id.listView)).performItemClick(1);
        // Feeding the select screen's result back changes the shown name right away.
        shadowOf(entry).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("常州钟楼信息科技有限公司", name.getText().toString());
        entry.findViewById(R.id.layoutQuerySheet).performClick();
        EntCheckApplyActivity check2 = Robolectric.buildActivity(EntCheckApplyActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        check2.findViewById(R.id.layoutQueryCheck).performClick();
        // The server's message arrives asynchronously in a MaterialDialog, so both its type and
        // its showing state are awaited.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无年审结果，请先提交年审申请"));
        // Dismissed so the next latest dialog is the apply confirmation.
        ShadowDialog.getLatestDialog().dismiss();

        check2.findViewById(R.id.layoutQueryApply).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, a dialog containing "申请已提交" is awaited.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请已提交"));
    }

    @Test
    public void emptyListSaysSo() {
        // Logs in with an account that has no certified enterprise and waits until the login has
        // taken effect.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("320404199007220026", "b123456");
        waitUntil(LoginModel::hasLogin);
        EntEntryActivity entry = Robolectric.buildActivity(EntEntryActivity.class).setup().get();
        // The entry screen closes itself and says why in a toast.
        waitUntil(entry::isFinishing);
        assertEquals("暂无已认证的企业", ShadowToast.getTextOfLatestToast());
    }
}
