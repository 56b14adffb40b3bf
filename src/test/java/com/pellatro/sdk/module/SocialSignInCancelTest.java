package com.pellatro.sdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.feature.base.view.SEMainView;

import org.junit.Test;

/**
 * Facebook and Google sign-ins that come back to the host without an account (cancelled, or
 * RESULT_OK with no user id) log nobody in: the main screen stays and no login is reported.
 */
public class SocialSignInCancelTest extends HostTest {

    private Intent signIn(int button) {
        waitUntil("the SE main screen", () -> shownView() instanceof SEMainView);
        assertTrue(shownView().findViewById(button).performClick());
        idle();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void signInsWithoutAnAccountLogNobodyIn() {
        shadowOf(host).receiveResult(signIn(R.id.login_fb), Activity.RESULT_CANCELED, null);
        shadowOf(host).receiveResult(signIn(R.id.login_fb), Activity.RESULT_OK, new Intent());
        shadowOf(host).receiveResult(signIn(R.id.login_gg), Activity.RESULT_CANCELED, null);
        shadowOf(host).receiveResult(signIn(R.id.login_gg), Activity.RESULT_OK, new Intent());

        long end = SystemClock.uptimeMillis() + 1500;
        while (SystemClock.uptimeMillis() < end) {
            idle();
        }
        assertTrue(shownView() instanceof SEMainView);
        assertEquals("[onInitSuccess]", host.sdkEvents.toString());
    }
}
