/*
 * Robolectric base class for tests that drive the example host MainActivity against an in-process
 * SdkServer. Before each test, startHost starts the server once per class, points
 * "pellatro.server" at it, clears the SDK's statics through direct calls and reflection, builds
 * the activity, and idles the main looper until an init callback is recorded. The helpers read the
 * host's sdkEvents list under its lock and reach into ViewManager's private fields to find the
 * shown view and toasts. They all rely on waitUntil as the common polling loop.
 */
package com.pellatro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatro.android.mythicgirls.MainActivity;
import com.pellatro.android.mythicgirls.R;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.feature.base.firebase.FirebaseHelper;
import com.pellatro.sdk.feature.base.floatwindow.MyWindowManager;
import com.pellatro.sdk.feature.base.installreferrer.PlayInstallReferrer;
import com.pellatro.sdk.feature.base.pay.GooglePayer;
import com.pellatro.sdk.feature.base.pay.PayManager;
import com.pellatro.sdk.main.CoreManager;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.ResUtil;
import com.pellatro.sdk.utils.SQLiteUtils;
import com.pellatro.stubserver.SdkServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Stack;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that go through the example host: the server stand-in runs for the whole
 * class (its address in "pellatro.server"); before each test the SDK's statics are reset and a
 * fresh host is started and its init waited for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    /**
     * Static, so one server serves every test in a class; stopServer stops it and sets it back to
     * null.
     */
    protected static SdkServer server;

    protected MainActivity host;
    protected ActivityController<MainActivity> hostController;

    @Before
    public void startHost() {
        // The first test of a class creates the server with the host's login key from its string
        // resources.
        if (server == null) {
            server = new SdkServer(RuntimeEnvironment.getApplication().getString(R.string.host_login_key));
            server.start(0);
        }
        // Set again before every test because a test may repoint it. RequestUtils.baseUrl reads
        // this property on each request, and getRetrofit rebuilds its client when the address
        // changes.
        System.setProperty("pellatro.server", server.url());
        // The SDK is reset before the activity is built, so the new host's init runs from scratch.
        resetSdk();
        hostController = Robolectric.buildActivity(MainActivity.class).setup();
        host = hostController.get();
        // Either onInitSuccess or onInitFailed ends the wait, so a failed init returns here
        // instead of timing out.
        waitUntil("host init ends", () -> initEnded(host));
        idle();
    }

    @After
    public void restoreServer() {
        // Restores the server address after a test that pointed the property somewhere else.
        if (server != null) {
            System.setProperty("pellatro.server", server.url());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Cleared so that classes running later fall back to HttpConfig.PELLATRO_DOMAIN.
        System.clearProperty("pellatro.server");
    }

    /**
     * Clears what the SDK keeps in statics, so the next init starts like a fresh process.
     */
    protected void resetSdk() {
        QdSdkManager.isInit = false;
        ViewManager.reset();
        MyWindowManager.reset();
        PayManager.reset();
        FirebaseHelper.reset();
        // GooglePayer.reset() ends the billing connection, so it needs a client; the client is
        // static and bound to the previous test's application.
        if (staticField(GooglePayer.class, "billingClient") != null) {
            GooglePayer.reset();
            setStaticField(GooglePayer.class, "billingClient", null);
        }
        // Cleared whether or not a billing client existed.
        GooglePayer.sInstance = null;
        setStaticField(QdSdkManager.class, "sdkManager", null);
        // The database helper is bound to the previous test's application.
        setStaticField(SQLiteUtils.class, "sInstance", null);
        // The value is passed boxed as a Long through reflection.
        setStaticField(CoreManager.class, "sInitRequestTime", 0L);
        OnlineUserInfo.clearUserInfo();
        PlayInstallReferrer.getInstance().endConnection();
    }

    protected static boolean initEnded(MainActivity activity) {
        // Iterates while holding the list's monitor, the same lock that count and awaitLogin use.
        synchronized (activity.sdkEvents) {
            for (String event : activity.sdkEvents) {
                // Failure is matched by prefix so any text appended to it still counts, while
                // success must match exactly.
                if (event.equals("onInitSuccess") || event.startsWith("onInitFailed")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void idle() {
        // Runs every task now queued on the paused main looper, including answers that
        // RequestUtils posts there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until done is true; fails with what after 20 seconds.
     */
    protected void waitUntil(String what, BooleanSupplier done) {
        // 20-second wall-clock deadline. Each round idles, checks, and only then tests the
        // deadline, so a condition met on the last idle still passes. The 20 ms sleep gives
        // background threads time to post their work.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting the loop keep spinning.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The view ViewManager shows now (top of its stack while its dialog is showing), or null.
     */
    protected View shownView() {
        // Null until the SDK first creates its ViewManager.
        Object manager = staticField(ViewManager.class, "sViewManager");
        if (manager == null) {
            return null;
        }
        Dialog dialog = (Dialog) field(manager, "mBaseView");
        Stack<?> views = (Stack<?>) field(manager, "mHasBeenShownViews");
        // A hidden dialog counts as nothing shown, even when the stack still holds views.
        if (!dialog.isShowing() || views.empty()) {
            return null;
        }
        return (View) views.peek();
    }

    /**
     * Text of the latest toast: the custom toast while ViewManager's tip dialog shows one, else the
     * latest Android toast (plain or with a layout); null when none was shown.
     */
    protected String lastToast() {
        Object manager = staticField(ViewManager.class, "sViewManager");
        if (manager != null) {
            // The tip dialog is checked first, so its custom toast takes precedence over an older
            // Android toast.
            Dialog tip = (Dialog) field(manager, "mTipBaseView");
            if (tip.isShowing()) {
                TextView content = tip.findViewById(ResUtil.getId(host, "custom_content"));
                // Without that view the method falls through to the Android toast.
                if (content != null) {
                    return content.getText().toString();
                }
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom layout gives the first TextView found in it; a plain makeText
        // toast has no view and falls to the shadow's text.
        if (toast.getView() != null) {
            TextView text = firstTextView(toast.getView());
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches depth-first in child order and returns the first TextView, or null when there is
     * none.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Object staticField(Class<?> type, String name) {
        try {
            // getDeclaredField finds only fields declared on that exact class. Any reflective
            // failure becomes an AssertionError that fails the test.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void setStaticField(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Object field(Object owner, String name) {
        try {
            // Looks on the runtime class only, so a field inherited from a superclass is not
            // found.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the recorded callbacks that start with prefix; for example, count("onLoginSuccess:")
     * is the number of logins so far.
     */
    protected int count(String prefix) {
        int n = 0;
        synchronized (host.sdkEvents) {
            for (String event : host.sdkEvents) {
                if (event.startsWith(prefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Waits for one more login than before and returns its uid. */
    protected String awaitLogin(int before) {
        // before is a count taken before the action, so before = 1 waits for the second login.
        waitUntil("login " + (before + 1), () -> count("onLoginSuccess:") > before);
        String last = "";
        synchronized (host.sdkEvents) {
            for (String event : host.sdkEvents) {
                if (event.startsWith("onLoginSuccess:")) {
                    // The last match wins; for example, "onLoginSuccess:u42" gives "u42".
                    last = event.substring("onLoginSuccess:".length());
                }
            }
        }
        return last;
    }

    protected void awaitToast(String text) {
        // equals is called on the expected text, so a null from lastToast simply keeps the wait
        // going.
        waitUntil("toast " + text, () -> text.equals(lastToast()));
    }
}
