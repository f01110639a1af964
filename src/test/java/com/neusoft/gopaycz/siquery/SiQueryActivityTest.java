/*
 * Tests the SI query screen for a logged-in stub account. The screen loads the default member
 * first. The accounts row opens the balance screen, or a popup prompt for a member without
 * authentication. A member is chosen by clicking the title, taking the list intent it started, and
 * feeding back a PersonInfoEntity as the RESULT_OK result, which the choose helper wraps. The SI
 * number is polled after each choice because the reload arrives later.
 */
package com.neusoft.gopaycz.siquery;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.insurance.InsuranceAuthUpgradeActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SI query: the default member's SI data shows, the balance opens, another member is chosen. */
@RunWith(RobolectricTestRunner.class)
public class SiQueryActivityTest {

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
    public void queriesChosenMember() {
        SiQueryActivity query = Robolectric.buildActivity(SiQueryActivity.class).setup().get();
        TextView siNo = query.findViewById(R.id.textViewSiNo);
        TextView status = query.findViewById(R.id.textViewStatus);
        waitUntil(() -> "320400100001".equals(siNo.getText().toString()));
        // Status is read once the SI number shows; the test expects both fields to be filled
        // together.
        assertEquals("正常", status.getText().toString());

        query.findViewById(R.id.layoutAccounts).performClick();
        SiBalanceActivity balance = Robolectric.buildActivity(SiBalanceActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        // The balance screen built from the started intent shows the default member's amount with
        // the currency sign and two decimals.
        assertTrue(texts(balance.getWindow().getDecorView()).contains("¥1200.50"));

        // choose the second member from the member list
        query.findViewById(R.id.layoutTitle).performClick();
        Intent toList = shadowOf(query).getNextStartedActivity();
        PersonInfoEntity second = new PersonInfoEntity();
        second.setId("2");
        second.setName("李娜");
        // Only the id and name are set on the entity, so the screen must fetch member 2's SI
        // number and status from the stub by that id.
        shadowOf(query).receiveResult(toList, Activity.RESULT_OK, new Intent().putExtra("PersonInfoEntity", second));
        waitUntil(() -> "320400100002".equals(siNo.getText().toString()));
        assertEquals("挂失", status.getText().toString());
    }

    /**
     * Clicks the title and answers the member list it started with a member that carries only an
     * id and a name; callers poll for the reload themselves.
     */
    private static void choose(SiQueryActivity query, String id, String name) {
        query.findViewById(R.id.layoutTitle).performClick();
        PersonInfoEntity member = new PersonInfoEntity();
        member.setId(id);
        member.setName(name);
        shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("PersonInfoEntity", member));
    }

    @Test
    public void authPromptIsForTheMemberNowChosen() {
        SiQueryActivity query = Robolectric.buildActivity(SiQueryActivity.class).setup().get();
        TextView siNo = query.findViewById(R.id.textViewSiNo);
        waitUntil(() -> "320400100001".equals(siNo.getText().toString()));
        choose(query, "3", "张小明");
        waitUntil(() -> "320400100003".equals(siNo.getText().toString()));
        query.findViewById(R.id.layoutAccounts).performClick();
        // Member 3's accounts click shows a popup instead of starting the balance screen; it is
        // dismissed so the next check shows whether the prompt is rebuilt for the new member.
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        prompt.dismiss();

        // another member without authentication: the prompt names her and opens her upgrade
        choose(query, "4", "王秀英");
        query.findViewById(R.id.layoutAccounts).performClick();
        // The earlier popup reference is read again, so the test expects the screen to reuse it
        // and refresh its text for the member now chosen.
        View content = prompt.getContentView();
        assertTrue(texts(content).toString(), texts(content).toString().contains("王秀英"));
        content.findViewById(R.id.buttonOkay).performClick();
        assertEquals(InsuranceAuthUpgradeActivity.class, nextStarted(query));
        // The upgrade intent must carry member 4, not the member the prompt was first shown for.
        assertEquals("4", ((PersonInfoEntity) shadowOf(query).getNextStartedActivity()
                .getSerializableExtra("personInfoEntity")).getId());
    }
}
