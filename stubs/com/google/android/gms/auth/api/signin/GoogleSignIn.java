/*
 * Stand-in for Google Sign-In, written for this project: Google's sign-in service cannot be
 * reached here, so the sign-in is an Activity result that the host (or a test) gives back.
 *
 * getSignInIntent gives an Intent with action ACTION_SIGN_IN (boolean extra EXTRA_REQUEST_EMAIL);
 * nothing needs to answer it. getSignedInAccountFromIntent gives an account only when the result
 * Intent carries the string extra EXTRA_ID ("id"), with EXTRA_EMAIL ("email") and
 * EXTRA_DISPLAY_NAME ("display_name") if present; otherwise the Task's getResult throws
 * ApiException. The account is then the last signed in until GoogleSignInClient.signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // The account is kept only in memory and context is ignored; Google Sign-In keeps it
        // across restarts.
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            return new Task<>(null, new ApiException("sign-in result carries no account"));
        }
        lastSignedInAccount = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME));
        return new Task<>(lastSignedInAccount, null);
    }
}
