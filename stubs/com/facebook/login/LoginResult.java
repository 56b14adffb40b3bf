/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
