package com.pellatro.sdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.feature.base.view.SEMainView;

import org.junit.Test;

/**
 * Facebook and Google sign-ins that come back to the host without an account (RESULT_OK with no
 * user id, or cancelled with no data) log nobody in: the main screen stays, and the game hears
 * onLoginFailed.
 */
public class SocialSignInCancelTest extends HostTest {

    private Intent signIn(int button) {
        waitUntil("the SE main screen", () -> shownView() instanceof SEMainView);
        // performClick returns true only when a click listener ran.
        assertTrue(shownView().findViewById(button).performClick());
        idle();
        // The sign-in intent the button started for a result; the test answers it with a result of
        // its choosing.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Idles for a little over a second: what a login would need, and the screen's double-click guard. */
    private void idleASecond() {
        // 1100 ms of wall clock; idling in a loop runs work posted meanwhile, including delayed
        // work.
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    @Test
    public void signInsWithoutAnAccountLogNobodyInAndTellTheGame() {
        // RESULT_OK with an empty Intent, so the result carries no user id.
        shadowOf(host).receiveResult(signIn(R.id.login_fb), Activity.RESULT_OK, new Intent());
        idleASecond();
        // Cancelled with null data.
        shadowOf(host).receiveResult(signIn(R.id.login_gg), Activity.RESULT_CANCELED, null);
        idleASecond();
        assertTrue(shownView() instanceof SEMainView);
        // The order matters: the Facebook failure comes first, then the Google one, with no login
        // success between them.
        assertEquals("[onInitSuccess, onLoginFailed:facebook login cancel, "
                + "onLoginFailed:googleSignIn meet APIException:sign-in result carries no account]", host.sdkEvents.toString());
    }
}
