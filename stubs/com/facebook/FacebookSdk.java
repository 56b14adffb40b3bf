/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** This stand-in prints the same either way, so there is nothing to switch. */
    public static void setIsDebugEnabled(boolean enabled) {
    }
}
