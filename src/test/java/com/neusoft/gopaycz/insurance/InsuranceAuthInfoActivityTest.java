/*
 * Tests authenticating a family member by face, driving the face SDK's screens by hand. setUp
 * starts the local backend, saves the default ProxySelector, routes the face service hosts to the
 * backend's port, and then records consent and logs in. tearDown restores the selector before
 * stopping the server. The static helpers are shared with the upgrade test: loadingFace opens the
 * SDK loading screen, capture feeds back a result with or without an image, and onTop fakes the
 * task list. The single test runs a failed capture and then a successful one, through the result
 * intent to the payment-password screen.
 */
package com.neusoft.gopaycz.insurance;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.FaceScanRoutes;
import com.neusoft.sdk.activity.port.FaceLivenessExpPortActivity;
import com.neusoft.sdk.activity.port.LoadingPortActivity;
import com.neusoft.sdk.utils.FaceResultBase64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ProxySelector;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Authenticating a family member by face: face token, face SDK, the face service's compare of the capture, result query, auth. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAuthInfoActivityTest {

    private BackendServer server;
    private ProxySelector proxies;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        // Kept so that tearDown can put the JVM-wide default back after proxyHosts has routed the
        // face hosts to this test's server. Otherwise later tests would inherit the routing.
        proxies = ProxySelector.getDefault();
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        server.stop();
    }

    /** Starts the face SDK's loading screen the app asked for; returns it once it opened the capture screen. */
    static Activity loadingFace(Activity from) {
        // The app asks for the SDK screen only after a backend round trip, so the test polls until
        // the loading screen is the next start.
        waitUntil(() -> nextStarted(from) == LoadingPortActivity.class);
        // Granted before the loading screen is created, so any permission check it makes finds
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        // Built from the intent the app started, which getNextStartedActivity consumes, so the
        // next nextStarted poll sees only what the loading screen starts.
        Activity loading = Robolectric.buildActivity(LoadingPortActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitUntil(() -> nextStarted(loading) == FaceLivenessExpPortActivity.class);
        // The loading screen is returned, not the capture screen, because the capture result is
        // delivered back to it.
        return loading;
    }

    /** The camera is not here: test code puts the capture where the capture screen would and returns its result. */
    static void capture(Activity loading, boolean face) throws Exception {
        // This consumes the capture-screen intent, so receiveResult below answers that exact
        // request.
        Intent screen = shadowOf(loading).getNextStartedActivity();
        if (face) {
            // A blank 120 by 160 RGB image is encoded as JPEG and stored in base64 under
            // "bestImage0" in the SDK's static map. When face is false the map is left alone and
            // the SDK sees no image.
            BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            FaceResultBase64.base64ImageMap.put("bestImage0", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        }
        // RESULT_OK with no data intent, because the SDK takes the image from the static map, not
        // from the result.
        shadowOf(loading).receiveResult(screen, Activity.RESULT_OK, null);
    }

    /** The system's task list with a on top: LoginModel opens the payment password screen from there. */
    static void onTop(Activity a) {
        // The task list holds one task whose top activity is a. setTasks replaces whatever list
        // the shadow held before.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(a, a.getClass());
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    @Test
    public void faceAuthComparesCaptureAndHandsBackPerson() throws Exception {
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
        // The fragment found under "AUTH_FRAGMENT" must be the face variant, so buttonFace below
        // belongs to it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AUTH_FRAGMENT")
                instanceof InsuranceAuth320400001FragmentFace);

        // no face captured: the face SDK reports the liveness failure, nothing is uploaded
        activity.findViewById(R.id.buttonFace).performClick();
        capture(loadingFace(activity), false);
        assertEquals(activity.getString(com.neusoft.commbaiduface.R.string.msg_error_face_live),
                ShadowToast.getTextOfLatestToast());
        // The failed capture leaves the person's auth field false on the backend.
        assertFalse(server.findOne("persons", "id", "3").get("auth").asBoolean());

        // a face: the face service compares it, the result query passes, the person is authenticated
        onTop(activity);
        activity.findViewById(R.id.buttonFace).performClick();
        capture(loadingFace(activity), true);
        // Finishing comes only after the compare, the result query and the auth call have all
        // returned.
        waitUntil(activity::isFinishing);
        assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.findOne("persons", "id", "3").get("auth").asBoolean());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned person carries the same id and the auth flag, so the caller can update its
        // row without reloading.
        PersonInfoEntity back = (PersonInfoEntity) shadowOf(activity).getResultIntent().getSerializableExtra("personInfoEntity");
        assertEquals("3", back.getId());
        assertTrue(back.isAuth());
        // no payment password yet: the password check opens the screen that sets it
        waitUntil(() -> nextStarted(activity) == DsjPwdActivity.class);
        // The password screen is given the authenticated person's id.
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("personId"));
    }
}
