/*
 * Runs the scanner activity, its web view client and five dialogs under Robolectric, checking each
 * outcome through shadows and the views rather than on a device. The first test hands a decoded
 * code straight to the capture fragment and reads the bean from the result intent by reflection.
 * It then sends URLs through the client and taps views in each dialog. Every dialog is shown on a
 * plain host activity, and the host's fragment manager must run its pending transactions before
 * the dialog's view exists. The second test checks that the upload sheet is rebuilt after the host
 * is recreated.
 */
package hc.mhis.paic.com.essclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import essclib.google.essczxing.Result;

import hc.mhis.paic.com.essclibrary.activity.ESSCScanCodeActivity;
import hc.mhis.paic.com.essclibrary.configuration.EsscWebViewClient;
import hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog;
import hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog;
import hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog;
import hc.mhis.paic.com.essclibrary.dialog.TipDialog;
import hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog;
import hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The e-card scanner returns the code handed to its capture fragment; the web client and dialogs act on taps. */
@RunWith(RobolectricTestRunner.class)
public class ESSCScanCodeActivityTest {

    /**
     * Reads a private String field of the result bean by reflection, because the bean comes back
     * from getSerializableExtra only as an Object. getDeclaredField looks only at the bean's own
     * class, so an inherited field throws NoSuchFieldException, and a field that is not a String
     * fails the cast.
     */
    static String field(Object bean, String name) throws Exception {
        Field f = bean.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(bean);
    }

    /**
     * Skips the camera: the fragment in R.id.fl_my_container gets the decode result directly, with
     * null as the second argument. The cast fails if that container holds another fragment type.
     */
    static CaptureFragment scan(ESSCScanCodeActivity activity, String code) {
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        capture.handleDecode(new Result(code), null);
        return capture;
    }

    @Test
    public void scanWebClientAndDialogs() throws Exception {
        ESSCScanCodeActivity activity = Robolectric.buildActivity(ESSCScanCodeActivity.class).setup().get();
        scan(activity, "ESSC:3204021234");
        // The activity is already finishing once handleDecode returns, so its result intent can be
        // read right away.
        assertTrue(activity.isFinishing());
        Object bean = shadowOf(activity).getResultIntent().getSerializableExtra("scanresult");
        // A readable code gives status 001, with the raw text kept in result; the empty code below
        // gives 002.
        assertEquals("001", field(bean, "code"));
        assertEquals("ESSC:3204021234", field(bean, "result"));

        // A second activity is built because the first one is already finishing after its scan.
        ESSCScanCodeActivity empty = Robolectric.buildActivity(ESSCScanCodeActivity.class).setup().get();
        scan(empty, "");
        assertEquals("002", field(shadowOf(empty).getResultIntent().getSerializableExtra("scanresult"), "code"));

        // A one-element array lets the lambda store the reported text, since a lambda can only
        // capture effectively final locals.
        String[] reported = new String[1];
        EsscWebViewClient client = new EsscWebViewClient(activity, result -> reported[0] = result);
        WebView web = new WebView(activity);
        // An https page stays in the WebView (false). An alipays: URL is intercepted and reported
        // as actionType 112 together with the URL. A tel: URL becomes an ACTION_DIAL intent
        // started from the activity.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://essc.example/index.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi"));
        assertTrue(reported[0].contains("\"actionType\":\"112\"") && reported[0].contains("alipays://platformapi"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:12333"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentManager fm = host.getFragmentManager();
        TipDialog tip = new TipDialog();
        boolean[] closed = new boolean[1];
        tip.setOnCloseClickListener(() -> closed[0] = true);
        tip.show(fm, "tip");
        // show only commits the transaction; without this call getView would still be null.
        fm.executePendingTransactions();
        tip.getView().findViewById(R.id.iv_x).performClick();
        assertTrue(closed[0]);

        TimeOutDialog timeOut = new TimeOutDialog(0);
        timeOut.show(fm, "timeout");
        fm.executePendingTransactions();
        assertEquals("操作超时", ((TextView) timeOut.getView().findViewById(R.id.tv_tip)).getText().toString());

        FaceExitDialog exit = new FaceExitDialog();
        exit.show(fm, "exit");
        fm.executePendingTransactions();
        exit.getView().findViewById(R.id.tv_fed_out).performClick();
        // Runs the dismissal that the tap queued, so the tag no longer resolves to a fragment.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("exit"));

        // Only gd is offered, so the Baidu entry is GONE, and tapping the Gaode entry starts an
        // intent for the com.autonavi.minimap package from the host.
        MapSelectDialog map = new MapSelectDialog(new ArrayList<>(Arrays.asList("gd")), "常州市人力资源和社会保障局");
        map.show(fm, "map");
        fm.executePendingTransactions();
        assertEquals(View.GONE, map.getView().findViewById(R.id.tv_map_baidu).getVisibility());
        map.getView().findViewById(R.id.tv_map_gaode).performClick();
        assertEquals("com.autonavi.minimap", shadowOf(host).getNextStartedActivity().getPackage());

        // Starts as an empty array, not null, so the null check below shows that cancel really
        // called back with null rather than never calling.
        Uri[][] chosen = {new Uri[0]};
        ValueCallback<Uri[]> files = value -> chosen[0] = value;
        UpLoadPicSelectDialog upload = new UpLoadPicSelectDialog(null, files);
        upload.show(fm, "upload");
        fm.executePendingTransactions();
        upload.getView().findViewById(R.id.tv_map_cancle).performClick();
        assertNull(chosen[0]);
    }

    @Test
    public void uploadSheetComesBackAfterRotation() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new UpLoadPicSelectDialog(null, value -> { }).show(host.get().getFragmentManager(), "upload");
        host.get().getFragmentManager().executePendingTransactions();
        // recreate rebuilds the host, so the sheet found by tag afterwards is a new instance that
        // the fragment manager restored, not the object shown above.
        host.recreate();
        assertTrue(host.get().getFragmentManager().findFragmentByTag("upload") instanceof UpLoadPicSelectDialog);
    }
}
