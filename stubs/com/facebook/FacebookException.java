/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
