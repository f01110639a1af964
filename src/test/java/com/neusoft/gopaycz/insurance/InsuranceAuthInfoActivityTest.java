package com.neusoft.gopaycz.insurance;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.sdk.activity.port.LoadingPortActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Authenticating a family member by face: the person shows, the face token comes from the backend, the face SDK starts. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAuthInfoActivityTest {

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
    public void faceAuthFetchesTokenAndStartsFaceSdk() {
        PersonInfoEntity person = new PersonInfoEntity();
        person.setId("3");
        person.setName("张小明");
        person.setIdCardNo("320402201506010039");
        person.setRelation("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceAuthInfoActivity.class)
                .putExtra("personInfoEntity", person);
        InsuranceAuthInfoActivity activity = Robolectric.buildActivity(InsuranceAuthInfoActivity.class, intent)
                .setup().get();
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("张小明"));
        assertTrue(shown.toString(), shown.contains("常州医保"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AUTH_FRAGMENT")
                instanceof InsuranceAuth320400001FragmentFace);

        activity.findViewById(R.id.buttonFace).performClick();
        waitUntil(() -> nextStarted(activity) == LoadingPortActivity.class);

        // the face service itself is not here: the loading screen reports the network failure
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        Robolectric.buildActivity(LoadingPortActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.module_base_msg_error_isCallback_net_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
