/*
 * Builds a MainView on the host and clicks its phone, member, support, Facebook and Google buttons
 * in turn, waiting each time for the screen or login the button leads to. The phone path also
 * checks that a number the server refuses only brings a toast. The Facebook and Google clicks
 * start a sign-in activity for result, which the test answers through Robolectric's ShadowActivity
 * with a user id, then waits for that login.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.view.MainView;
import com.pellatro.sdk.feature.base.view.MemberLoginView;
import com.pellatro.sdk.feature.base.view.PhoneView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.main.ViewManager;

import org.junit.Test;

/**
 * MainView (built directly: nothing in the SDK builds it): each button opens its path.
 */
public class MainViewTest extends AccountTestBase {

    @Test
    public void buttonsOpenPhoneMemberSupportFacebookAndGooglePaths() {
        MainView main = new MainView(host);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_facebook).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_google).getVisibility());

        click(main, R.id.main_phone);
        PhoneView phone = awaitShown(PhoneView.class);
        // the server refuses a number that cannot be one with code "1"
        type(phone, R.id.phone_number, "12ab");
        // The refusal surfaces only as a toast, and PhoneView stays shown.
        click(phone, R.id.phone_next_step);
        awaitToast(string(R.string.pellatro_illegal_phonenum));

        click(main, R.id.main_member);
        awaitShown(MemberLoginView.class);
        click(main, R.id.main_problem);
        awaitShown(SupportView.class);

        int logins = count("onLoginSuccess:");
        click(main, R.id.main_facebook);
        // getNextStartedActivityForResult returns the intent the click started. receiveResult then
        // delivers the given result code and data back to the host as that request's answer.
        Intent facebook = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, facebook.getAction());
        shadowOf(host).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-main-1"));
        assertNotNull(awaitLogin(logins));

        ViewManager.getInstance().showPhoneView();
        click(main, R.id.main_google);
        Intent google = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, google.getAction());
        shadowOf(host).receiveResult(google, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "gg-main-1").putExtra(GoogleSignIn.EXTRA_EMAIL, "gg-main-1@example.com"));
        // logins + 1 because the Facebook sign-in above already raised the onLoginSuccess count by
        // one.
        assertNotNull(awaitLogin(logins + 1));
    }
}
