/*
 * Drives the host activity through pause, stop, restart, resume and destroy, and checks what each
 * step leaves in SDK singletons: the install-referrer client, the plugin's away time,
 * GooglePayer's static billing client and the ViewManager's dialog. The assertions read private
 * fields by name, so renaming mClient, lastAwayMillis, billingClient, sViewManager or mBaseView
 * breaks these tests. Robolectric's paused main looper supplies the clock, so the time away can be
 * set exactly.
 */
package com.pellatro.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.base.installreferrer.PlayInstallReferrer;
import com.pellatro.sdk.feature.base.pay.GooglePayer;
import com.pellatro.sdk.feature.base.view.SEMainView;

import org.junit.Test;

import java.time.Duration;

public class HostLifecycleTest extends HostTest {

    /**
     * onPause and onRestart reach the plugin (it measures the time away); onStop ends the
     * install-referrer connection that init opened.
     */
    @Test
    public void pauseStopRestartReachThePluginAndTheInstallReferrer() {
        Plugins.Plugin plugin = Plugins.getInstance().getPlugin();
        assertNotNull(field(PlayInstallReferrer.getInstance(), "mClient"));

        hostController.pause();
        // Moving the looper clock forward five seconds between pause and restart makes the
        // measured away time exactly 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        hostController.stop();
        assertNull(field(PlayInstallReferrer.getInstance(), "mClient"));

        hostController.restart();
        // The expected value is a long literal, so it boxes to a Long and can equal the field's
        // boxed value; an int 5000 would box to an Integer and fail.
        assertEquals(5000L, field(plugin, "lastAwayMillis"));
    }

    /**
     * Billing is started again on resume only once the player entered a server.
     */
    @Test
    public void resumeRestartsBillingOnlyAfterEnteringAServer() {
        hostController.pause().resume();
        // A resume before any server entry leaves the static client null.
        assertNull(billingClient());

        RoleInfoBean role = new RoleInfoBean();
        // Only the ENTER_SERVICE report type is used here; the other role fields fill out a
        // complete report.
        role.setReportType(RoleInfoBean.ReportType.ENTER_SERVICE);
        role.setServerId("1");
        role.setServerName("S1");
        role.setRoleId("r1");
        role.setRoleName("Aria");
        role.setRoleLevel("3");
        SdkManager.getInstance().setGameUserInfo(role);
        assertTrue(billingClient().isReady());

        // The store drops the connection while the game is in the background.
        billingClient().endConnection();
        // The pause comes after the connection is dropped, so the resume that follows must notice
        // the client is not ready and reconnect.
        hostController.pause();
        assertFalse(billingClient().isReady());
        hostController.resume();
        assertTrue(billingClient().isReady());
    }

    @Test
    public void destroyClosesTheSdkDialog() {
        waitUntil("login view", () -> shownView() instanceof SEMainView);
        Object manager = staticField(ViewManager.class, "sViewManager");
        // Kept so the same Dialog instance can be checked after the activity is gone.
        Dialog dialog = (Dialog) field(manager, "mBaseView");

        hostController.pause().stop().destroy();
        // Runs the main-looper tasks that destroy posted, before the dialog's state is read.
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shownView());
        // a back request with no screen left does nothing
        ViewManager.getInstance().returnPreviousView();
        assertNull(shownView());
    }

    /**
     * This is null until a server entry starts billing.
     */
    private static BillingClient billingClient() {
        return (BillingClient) staticField(GooglePayer.class, "billingClient");
    }
}
