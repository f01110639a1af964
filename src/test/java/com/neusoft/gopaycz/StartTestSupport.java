package com.neusoft.gopaycz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the start tests: the backend stand-in, login state, waiting on the main looper. */
public final class StartTestSupport {

    public static final String ACCOUNT = "320402198503150015";
    public static final String PASSWORD = "a123456";

    private StartTestSupport() {
    }

    /** Starts the stand-in, points the app at it and forgets any login kept from an earlier test. */
    public static BackendServer startBackend() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer server = new BackendServer().start();
        server.pointApp(app);
        Field instance = LoginModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field logged = LoginModel.class.getDeclaredField("hasLoginned");
        logged.setAccessible(true);
        logged.set(null, false);
        LoginModel.Instance(app);
        return server;
    }

    /** Consent given and first run over, as on a second launch. */
    public static void consented() {
        Context app = RuntimeEnvironment.getApplication();
        AppGlobalHelper.setSharePref(app, "PRIVACY_POLICY_FLAG", 1);
        AppGlobalHelper.setFirstInstall(app);
    }

    public static void login() {
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend(ACCOUNT, PASSWORD);
        waitUntil(LoginModel::hasLogin);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The list's own rows, without the header views (a pull-to-refresh list has its loading header). */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Robolectric gives each test its own data folder; AndPermission's and the support library's FileProviders keep the first one they saw. */
    public static void forgetFileRoots() throws Exception {
        for (Class<?> provider : new Class<?>[]{com.yanzhenjie.permission.FileProvider.class, android.support.v4.content.FileProvider.class}) {
            Field cache = provider.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** The texts of the visible TextViews (buttons included) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
