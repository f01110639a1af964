/*
 * Robolectric tests of the account profile screen against a local BackendServer. The first logs
 * in, waits for the profile to load, then changes sex, email and avatar and checks each change in
 * the server's stored account record. The second checks that a camera result delivered after the
 * screen is recreated still opens the clip screen with the captured file. Setup and teardown clear
 * the FileProvider root caches around starting and stopping the server.
 */
package com.neusoft.gopaycz.account;

import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the profile shows the member info; sex, nickname, email and avatar are saved on the backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before the server starts so this test's FileProvider URIs resolve against its
        // own data folder and not one cached by an earlier test.
        StartTestSupport.forgetFileRoots();
        server = StartTestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Cleared again after stopping so the next test starts without this test's roots.
        StartTestSupport.forgetFileRoots();
    }

    private static String text(Activity a, int id) {
        // Assumes the id names a TextView on the activity; a missing view throws
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAndSavesProfile() throws Exception {
        // Logs in before the screen is built so its requests run as a logged-in account.
        StartTestSupport.login();
        ActivityController<AccountManagementActivity> controller = Robolectric.buildActivity(AccountManagementActivity.class).setup();
        AccountManagementActivity activity = controller.get();
        // The sex label showing its loaded value marks the profile as loaded, so the other fields
        // are read without further waiting.
        waitUntil(() -> "男".equals(text(activity, R.id.textViewValueSex)));
        assertEquals("张伟", text(activity, R.id.textViewValueNickname));
        assertEquals("1985-03-15", text(activity, R.id.textViewValueBirth));
        assertEquals("zhangwei@example.com", text(activity, R.id.textViewValueEmail));
        // Checks only that the id number is masked, not its exact text.
        assertTrue(text(activity, R.id.textViewValueIdNo).contains("*"));

        activity.findViewById(R.id.layoutSex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutFemale).performClick();
        // Waits on the server's stored record for uid 10001, so the check covers the save and not
        // just the label.
        waitUntil(() -> "女".equals(server.find("accounts", "uid", "10001").get(0).get("comMemberInfo").get("sexName").asText()));

        activity.findViewById(R.id.layoutEmail).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        AccountItemEditActivity editor = Robolectric.buildActivity(AccountItemEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.editTextValue)).setText("zw@");
        editor.findViewById(R.id.buttonSave).performClick();
        // An address with nothing after the @ is rejected with a toast, and the editor stays open.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.editTextValue)).setText("zw@example.org");
        editor.findViewById(R.id.buttonSave).performClick();
        waitUntil(editor::isFinishing);
        // Pausing and resuming lets the profile screen pick up the saved email when it resumes.
        controller.pause().resume();
        waitUntil(() -> "zw@example.org".equals(text(activity, R.id.textViewValueEmail)));

        // avatar from the gallery (request code 1), then the clip screen (request code 2)
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small 40 by 30 JPEG written to the cache folder serves as the picked gallery
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(R.id.layoutPhoto).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.buttonMenuSelect).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is fed back by hand, which makes the screen start the clip activity with
        // that picture.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clip = shadowOf(activity).getNextStartedActivity();
        ClipPhotoActivity clipper = Robolectric.buildActivity(ClipPhotoActivity.class, clip).setup().get();
        clipper.findViewById(R.id.buttonClipOkay).performClick();
        waitUntil(clipper::isFinishing);
        // Forwards the clip screen's own result code and data to the profile screen, as the system
        // would on return.
        shadowOf(activity).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        String avatar = server.find("accounts", "uid", "10001").get(0).get("comMemberInfo").get("avatar").asText();
        // The saved avatar name starts with "avatar", the uid and an underscore.
        assertTrue(avatar.startsWith("avatar10001_"));
    }

    @Test
    public void cameraResultAfterRecreateOpensClipScreen() throws Exception {
        StartTestSupport.login();
        ActivityController<AccountManagementActivity> controller = Robolectric.buildActivity(AccountManagementActivity.class).setup();
        waitUntil(() -> "男".equals(text(controller.get(), R.id.textViewValueSex)));
        controller.get().findViewById(R.id.layoutPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMenuTake).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        // The camera is told where to write through EXTRA_OUTPUT, and the test writes the photo
        // itself to the matching file under the external cache images folder.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(new File(controller.get().getExternalCacheDir(), "images"), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Recreate destroys the screen and builds a new instance from saved state before the
        // camera result arrives.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
        Intent clip = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ClipPhotoActivity.class.getName(), clip.getComponent().getClassName());
        // The clip intent must point at the same file, so the photo location has to survive
        // recreation.
        assertEquals(Uri.fromFile(photo), clip.getData());
    }
}
