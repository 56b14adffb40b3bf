/*
 * Stand-in for Google Sign-In, written for this project: Google's sign-in service cannot be
 * reached here, so the sign-in is an Activity result that the host (or a test) gives back.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    /**
     * Carries no Status or status code, unlike Google's ApiException.
     */
    public ApiException(String message) {
        super(message);
    }
}
