/*
 * Builds each fee screen from the start intent that the previous screen recorded, because under
 * Robolectric a click only records the start. The path runs from the fee menu to
 * FeeFlexibleActivity, whose submit starts FeeWebViewActivity with a FeeAuthData extra under
 * "DATA". setUp starts a BackendServer, then calls consented() and login() from StartTestSupport,
 * so the test begins logged in with the server answering. tearDown stops that server after each
 * test. The test first submits for the logged-in member, then ticks the for-someone-else box on
 * the same screen, so both submits share one FeeFlexibleActivity.
 */
package com.neusoft.gopaycz.fee;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.fee.data.FeeAuthData;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flexible-employment fee: for the member, then for a third party with the card password, each opens the fee page. */
@RunWith(RobolectricTestRunner.class)
public class SiFeeActivityTest {

    /**
     * The server started for each test; it is kept here so that tearDown can stop it.
     */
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
    public void flexibleFeeOpensFeePage() {
        SiFeeActivity fee = Robolectric.buildActivity(SiFeeActivity.class).setup().get();
        // The click only records a start intent, so the next line builds FeeFlexibleActivity from
        // that intent.
        fee.findViewById(R.id.layoutFlexible).performClick();
        FeeFlexibleActivity flexible = Robolectric.buildActivity(FeeFlexibleActivity.class,
                shadowOf(fee).getNextStartedActivity()).setup().get();
        TextView title = flexible.findViewById(R.id.layoutTitle).findViewById(R.id.textViewTitle);
        // The title is filled asynchronously, so the test polls until it shows the logged-in
        // account's name instead of asserting at once.
        waitUntil(() -> "张伟".equals(title.getText().toString()));

        flexible.findViewById(R.id.buttonSubmit).performClick();
        // The page is started only after an asynchronous step, so the test waits until the newest
        // recorded start names FeeWebViewActivity.
        waitUntil(() -> nextStarted(flexible) == FeeWebViewActivity.class);
        Intent page = shadowOf(flexible).getNextStartedActivity();
        // Only the path suffix of the URL is compared, so the host and port of the local server do
        // not matter.
        assertTrue(((FeeAuthData) page.getSerializableExtra("DATA")).getUrl().endsWith("/feeCost/page/flexible.action"));

        // for someone else: the name is required, then the card password
        ((CheckBox) flexible.findViewById(R.id.checkBoxForOther)).setChecked(true);
        // With the box ticked and the name left empty, submit stops at the name check and shows
        // this toast.
        flexible.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) flexible.findViewById(R.id.editTextName)).setText("王芳");
        ((EditText) flexible.findViewById(R.id.editTextID)).setText("320402199201010021");
        ((EditText) flexible.findViewById(R.id.editTextPhone)).setText("13900000003");
        flexible.findViewById(R.id.buttonSubmit).performClick();
        // Once name, ID and phone are filled, submit opens a dialog holding a password grid, and
        // the test types six digits into the grid's second child.
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridPwdView);
        ((EditText) grid.getChildAt(1)).setText("123456");
        // Entering the password leads to the web page starting asynchronously, hence the wait.
        waitUntil(() -> nextStarted(flexible) == FeeWebViewActivity.class);
        FeeWebViewActivity web = Robolectric.buildActivity(FeeWebViewActivity.class,
                shadowOf(flexible).getNextStartedActivity()).setup().get();
        assertEquals("王芳", ((FeeAuthData) web.getIntent().getSerializableExtra("DATA")).getName());
        // For a third party the auth data carries the typed name but no card id.
        assertNull(((FeeAuthData) web.getIntent().getSerializableExtra("DATA")).getCardId());
    }
}
