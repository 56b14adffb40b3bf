/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook;

/** The login of one Facebook user id, as the login result gave it (see LoginManager). */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final long expiresAt;

    /** expiresAt: epoch milliseconds. */
    public AccessToken(String userId, long expiresAt) {
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", expiresAt=" + expiresAt + "}";
    }
}
