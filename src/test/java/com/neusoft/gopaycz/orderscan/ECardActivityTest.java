/*
 * Drives the person card and e-card screens with Robolectric, against a backend that is started in
 * setUp after consent and login, and stopped in tearDown. The helper person builds the entity and
 * open puts it into a launch intent under the personInfo extra. The single test checks several
 * things in turn: what a holder's card and a child's card show, that the child card's upgrade row
 * starts the upgrade screen, that the holder's e-card becomes visible with its numbers, and that
 * the e-card screen for an unauthenticated person finishes with the error toast.
 */
package com.neusoft.gopaycz.orderscan;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.insurance.InsuranceAuthUpgradeActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The person card (phone for the holder only, link to upgrade) and the e-card sliding up once loaded. */
@RunWith(RobolectricTestRunner.class)
public class ECardActivityTest {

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

    /**
     * Every person gets the same phone number, so the tests can check whether that number is shown
     * as a result of the id and relation passed, not of the phone itself.
     */
    private static PersonInfoEntity person(String id, String name, String idNo, String relation) {
        PersonInfoEntity p = new PersonInfoEntity();
        p.setId(id);
        p.setName(name);
        p.setIdCardNo(idNo);
        p.setRelation(relation);
        p.setPhone("13800000001");
        return p;
    }

    private static Intent open(Class<?> screen, PersonInfoEntity p) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("personInfo", p);
    }

    @Test
    public void personCardAndECard() {
        VCardActivity holder = Robolectric.buildActivity(VCardActivity.class,
                open(VCardActivity.class, person("1", "张伟", "320402198503150015", "0"))).setup().get();
        assertTrue(texts(holder.getWindow().getDecorView()).contains("13800000001"));
        // A child's card (relation "3") must show the id number but not the shared phone number,
        // unlike the holder's card (relation "0") just above.
        VCardActivity child = Robolectric.buildActivity(VCardActivity.class,
                open(VCardActivity.class, person("3", "张小明", "320402201506010039", "3"))).setup().get();
        List<String> shown = texts(child.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("320402201506010039") && !shown.contains("13800000001"));
        child.findViewById(R.id.layoutAuthUpgrade).performClick();
        // nextStarted yields a class here, compared directly with the upgrade activity that the
        // click on the upgrade row started.
        assertEquals(InsuranceAuthUpgradeActivity.class, nextStarted(child));

        ECardActivity card = Robolectric.buildActivity(ECardActivity.class,
                open(ECardActivity.class, person("1", "张伟", "320402198503150015", "0"))).setup().get();
        // The card layout turns visible only after loading, so its texts are read after this wait;
        // reading them earlier could miss the numbers.
        waitUntil(() -> card.findViewById(R.id.layoutCard).getVisibility() == View.VISIBLE);
        shown = texts(card.findViewById(R.id.layoutCard));
        assertTrue(shown.toString(), shown.contains("320400100001") && shown.contains("622202 1105000012345"));

        // not authenticated: no e-card, the screen says so and closes
        ECardActivity none = Robolectric.buildActivity(ECardActivity.class,
                open(ECardActivity.class, person("3", "张小明", "320402201506010039", "3"))).setup().get();
        // The failing screen is expected to finish by itself. The toast is compared with the
        // string resource rather than a literal, so the check follows the resource text.
        waitUntil(none::isFinishing);
        assertEquals(none.getString(R.string.activity_ecard_err), ShadowToast.getTextOfLatestToast());
    }
}
