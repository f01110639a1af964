/*
 * Checks the PDF viewer screen against the stub backend. open builds the intent with the document
 * URL, a title, a token header and a year query, and each test builds the activity from it. The
 * first test takes two stored documents in turn and waits until each is downloaded. It then checks
 * the page count and the action-bar title, and that export shares that same file through a
 * chooser. The other tests cover an empty title, which closes the screen with a toast, and an
 * unknown id, which ends in a download-failure toast.
 */
package com.neusoft.si.j2clib.base.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.RegionSelectActivityTest;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Pdf2Activity downloads a PDF with the page's headers and queries, shows its pages and exports it. */
@RunWith(RobolectricTestRunner.class)
public class Pdf2ActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        StartTestSupport.forgetFileRoots();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Pdf2Activity open(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pdf2Activity.class);
        // The document id is the last path segment, so an id the stub does not hold, such as 9999,
        // gives the failing download.
        intent.putExtra("url", server.baseUrl() + "/base/person/mobile/ehrss-si-person/api/pdf/" + id);
        intent.putExtra("titleName", title);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", "t1");
        HashMap<String, String> queries = new HashMap<>();
        queries.put("year", "2026");
        intent.putExtra("requestHeaders", headers);
        intent.putExtra("requestQueries", queries);
        return Robolectric.buildActivity(Pdf2Activity.class, intent).setup().get();
    }

    @Test
    public void showsEachPdfAndExportsIt() {
        // Each pair is a document id and the page count its PDF must report.
        String[][] docs = {{"1001", "2"}, {"1002", "3"}};
        for (String[] doc : docs) {
            Pdf2Activity activity = open(doc[0], "参保证明");
            // thisFile is only checked once it is non-null; waiting on it also idles the looper
            // until the download answer has been handled.
            RegionSelectActivityTest.await(() -> activity.thisFile != null);
            assertEquals(doc[1], String.valueOf(activity.core.countPages()));
            assertEquals("参保证明", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.textViewTitle)).getText().toString());

            activity.getSupportActionBar().getCustomView().findViewById(R.id.textViewExport).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Matching the end of EXTRA_STREAM against the downloaded file's name shows export
            // shares the very file that was shown.
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(activity.thisFile.getName()));
        }
    }

    @Test
    public void missingTitleCloses() {
        Pdf2Activity activity = open("1001", "");
        // The check runs right after setup, so the missing title is caught during creation, before
        // any download.
        assertEquals("params is missing", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPdfSaysDownloadFailed() {
        open("9999", "参保证明");
        RegionSelectActivityTest.await(() -> "文件下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
