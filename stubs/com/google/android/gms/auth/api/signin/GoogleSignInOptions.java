/*
 * Stand-in for Google Sign-In, written for this project: Google's sign-in service cannot be
 * reached here, so the sign-in is an Activity result that the host (or a test) gives back.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** The user id and profile; the e-mail only when requested. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    boolean isRequestEmail() {
        return requestEmail;
    }

    public static final class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
