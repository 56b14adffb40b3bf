/*
 * Stand-in for Google Sign-In, written for this project: Google's sign-in service cannot be
 * reached here, so the sign-in is an Activity result that the host (or a test) gives back.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** See GoogleSignIn for what the result of this Intent must carry. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isRequestEmail());
    }

    /** Forgets the signed-in account, so getLastSignedInAccount gives null. */
    public void signOut() {
        // Returns nothing here; Google's signOut returns a Task<Void>.
        GoogleSignIn.lastSignedInAccount = null;
    }
}
