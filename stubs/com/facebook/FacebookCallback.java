/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
