/*
 * Drives PdfActivity against a fresh local BackendServer, passing the API base URL and a relative
 * PDF path as intent extras. For ids 1001 and 1002 it waits for the file to land in the app cache
 * as id.pdf, then shares it through a chooser with a FileProvider URI. For id 9999, which the
 * server does not serve, it checks that the screen closes after exactly four requests with a
 * failure toast.
 */
package com.neusoft.gopaycz.jtjWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.RegionSelectActivityTest;
import com.neusoft.gopaycz.core.helper.AppSystem;
import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.WebRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** PdfActivity downloads a PDF from the backend into the cache, shows and shares it, and gives up after four failed tries. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    /**
     * This prefix is joined to the server base URL as requestApiUrl, and WebRoutes counts requests
     * under this prefix plus the relative path (for example API + "pdf/9999").
     */
    private static final String API = "/base/person/mobile/ehrss-si-person/api/";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The activity receives two extras: requestApiUrl, the absolute API base, and url, the path
     * relative to it.
     */
    private PdfActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class);
        intent.putExtra("requestApiUrl", server.baseUrl() + API);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsShowsAndSharesEachPdf() {
        // Each id gets its own activity, so the second download does not depend on state left by
        // the first.
        for (String id : new String[]{"1001", "1002"}) {
            PdfActivity activity = open("pdf/" + id);
            File file = new File(AppSystem.getAppCachePath(activity), id + ".pdf");
            // The wait ends only when the cached file exceeds 22 × 1024 = 22528 bytes and the
            // loading dialog is gone, so a partly written file is not taken as done.
            RegionSelectActivityTest.await(() -> file.length() > 22 * 1024 && !activity.loadingDialog.isShow());

            // The right-hand title button shares the file; the chooser wraps the actual send
            // intent under EXTRA_INTENT.
            activity.findViewById(R.id.imageButtonRight).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("application/pdf", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream goes through the app's FileProvider authority, not a file path, and its
            // path ends in the same id.pdf that was cached.
            assertEquals("com.neusoft.gopaycz.GopayFileProvider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith(id + ".pdf"));
        }
    }

    @Test
    public void missingPdfIsTriedFourTimesThenTheScreenCloses() {
        // Polling on `isFinishing` lets the retries run out before the request count and the toast
        // are checked.
        PdfActivity activity = open("pdf/9999");
        RegionSelectActivityTest.await(activity::isFinishing);
        assertEquals(Integer.valueOf(4), WebRoutes.PDF_REQUESTS.get(API + "pdf/9999"));
        assertEquals("文件下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
