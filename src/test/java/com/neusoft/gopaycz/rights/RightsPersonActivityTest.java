/*
 * Drives the personal-rights screens against a stub backend that is started, consented to and
 * logged into before each test and stopped after it, so each test begins from the stub's data.
 * Each click on the person screen records an activity start, whose intent the test reads from the
 * shadow and builds with Robolectric to continue the flow. The test visits the retirement and
 * on-job screens, produces a sheet that opens the viewer, waits for the PDF in the app cache, and
 * checks that the history list and the server's interests table each hold one entry.
 */
package com.neusoft.gopaycz.rights;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.helper.AppSystem;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Personal rights: the on-job record shows, a rights sheet is produced and its PDF is downloaded into the cache. */
@RunWith(RobolectricTestRunner.class)
public class RightsPersonActivityTest {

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
    public void producesAndDownloadsRightsSheet() {
        RightsPersonActivity person = Robolectric.buildActivity(RightsPersonActivity.class).setup().get();
        TextView name = person.findViewById(R.id.textViewPerson);
        // The person record fills in after the screen is built, so the test polls for the expected
        // name before clicking rows that depend on it.
        waitUntil(() -> "张伟".equals(name.getText().toString()));

        // not retired: the server says so
        person.findViewById(R.id.layoutRight2).performClick();
        RightsRetireActivity retire = Robolectric.buildActivity(RightsRetireActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        TextView retireInfo = retire.findViewById(R.id.textViewInfo);
        // The retirement screen's text comes from the server, so it is polled, not asserted at
        // once.
        waitUntil(() -> "该参保人尚未退休".equals(retireInfo.getText().toString()));

        person.findViewById(R.id.layoutRight1).performClick();
        RightsOnJobActivity onJob = Robolectric.buildActivity(RightsOnJobActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        TextView info = onJob.findViewById(R.id.textViewInfo);
        waitUntil(() -> info.getText().toString().contains("常州天宁精密机械有限公司"));

        onJob.findViewById(R.id.buttonProduce).performClick();
        // Producing the sheet needs a server answer; the viewer intent is taken only after the
        // viewer start is seen, since before that there is nothing to take.
        waitUntil(() -> nextStarted(onJob) == RightsViewerActivity.class);
        Intent toViewer = shadowOf(onJob).getNextStartedActivity();
        Robolectric.buildActivity(RightsViewerActivity.class, toViewer).setup();
        // The expected file name is a fixed prefix plus the sheet number QY100001 from the stub's
        // answer, placed directly in the app cache directory.
        File pdf = new File(AppSystem.getAppCachePath(RuntimeEnvironment.getApplication()) + "/在职权益单_QY100001.pdf");
        // Length is polled, not existence, so the check waits for content to be written and does
        // not pass on an empty file.
        waitUntil(() -> pdf.length() > 0);
        assertTrue(pdf.getName(), pdf.exists());

        // the sheet is listed in the history
        RightsHistoryActivity history = Robolectric.buildActivity(RightsHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Exactly one row in the stub's table shows the produce click stored a single sheet,
        // matching the one history row.
        assertEquals(1, server.table("siq_interests").size());
    }
}
