/*
 * Stand-in for Google Sign-In, written for this project: Google's sign-in service cannot be
 * reached here, so the sign-in is an Activity result that the host (or a test) gives back.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + ", displayName=" + displayName + "}";
    }
}
