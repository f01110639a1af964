/*
 * Robolectric walk-through that starts a local BackendServer and launches the app's launcher
 * activity. It accepts the privacy dialog, pages through the guide to its last page, enters home
 * and then visits each home tab. Each step goes through launch, which builds the activity an
 * intent names, and show, which prints the visible texts and saves a PNG. Between steps,
 * StartTestSupport.waitUntil and idle drive the main looper. The default ProxySelector and the
 * server are restored in finally, even when a step fails.
 */
package com.neusoft.gopaycz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.neusoft.gopaycz.stubserver.BackendServer;
import com.neusoft.gopaycz.stubserver.FaceScanRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app on the backend stand-in: launcher, privacy consent, guide pages, home and its
 * four tabs. Prints each screen's texts and writes a PNG of it to target/screens/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Screenshot folder; it can be overridden with -Dshot.dir.
     */
    private final File dir = new File(System.getProperty("shot.dir", "target/screens"));

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = StartTestSupport.startBackend();
        // the face and face-scan services are fixed hosts: they go to the stand-in too
        ProxySelector proxies = ProxySelector.getDefault();
        // The default proxy selector was saved just before this call so that the finally block can
        // put it back for later tests.
        FaceScanRoutes.proxyHosts(server.port(), FaceScanRoutes.HOSTS);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity initial = launch(launch);
            // The consent dialog is the last one shown while the launcher activity was being set
            // up.
            Dialog consent = ShadowDialog.getLatestDialog();
            show("1-consent", consent.getWindow().getDecorView());
            consent.findViewById(R.id.buttonOk).performClick();
            show("2-launch", initial.getWindow().getDecorView());

            // The guide intent may be queued only after the looper has run, so the test polls
            // until an intent appears.
            StartTestSupport.waitUntil(() -> shadowOf(initial).peekNextStartedActivity() != null);
            Activity guide = launch(shadowOf(initial).getNextStartedActivity());
            ViewPager pager = guide.findViewById(R.id.viewpager);
            show("3-guide", guide.getWindow().getDecorView());
            // Jumps straight to the last guide page, where the enter button is clicked after 1 s
            // of looper time.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            StartTestSupport.idle(1000);
            show("4-guide-last", guide.getWindow().getDecorView());
            guide.findViewById(R.id.buttonWel).performClick();

            Activity home = launch(shadowOf(guide).getNextStartedActivity());
            View main = home.findViewById(android.R.id.content);
            // Home counts as ready once the news and readme blocks are visible, which needs the
            // server's responses to have arrived.
            StartTestSupport.waitUntil(() -> main.findViewById(R.id.layoutNews) != null
                    && main.findViewById(R.id.layoutNews).getVisibility() == View.VISIBLE
                    && main.findViewById(R.id.layoutReadme).getVisibility() == View.VISIBLE);
            StartTestSupport.idle(2000);
            ViewPager tabs = home.findViewById(R.id.viewPagerHome);
            String[] names = {"5-home-main", "6-home-service", "7-home-interact", "8-home-mine"};
            for (int i = 0; i < names.length; i++) {
                // Passing false turns off smooth scrolling, so the page is already in place before
                // the 3 s idle and the capture.
                tabs.setCurrentItem(i, false);
                StartTestSupport.idle(3000);
                System.out.println("-- " + names[i] + " tab: " + StartTestSupport.texts(tab(tabs, i)));
                show(names[i], home.getWindow().getDecorView());
            }
        } finally {
            ProxySelector.setDefault(proxies);
            server.stop();
        }
    }

    /** The page of the home pager at position i (pages are laid side by side). */
    private static View tab(ViewPager tabs, int i) {
        // Pages sit side by side, so page i starts at i times the pager width. If the pager fills
        // a 720-pixel-wide screen, tab 2 starts at 1440. When no child sits there, the pager
        // itself is returned, and its texts then cover every loaded page.
        for (int c = 0; c < tabs.getChildCount(); c++) {
            View page = tabs.getChildAt(c);
            if (page.getLeft() == i * tabs.getWidth()) {
                return page;
            }
        }
        return tabs;
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component, and the named class must be an Activity, or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void show(String name, View root) throws Exception {
        // Home tabs skip this print because the loop already prints the texts of the tab's own
        // page.
        if (!name.contains("-home-")) {
            System.out.println("-- " + name + ": " + StartTestSupport.texts(root));
        }
        dir.mkdirs();
        // The root must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
