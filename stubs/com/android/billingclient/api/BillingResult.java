/*
 * Stand-in for Google Play Billing, written for this project: the Play Store cannot be reached
 * here, so this keeps only what the SDK calls and answers locally (see BillingClient).
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** One of BillingClient.BillingResponseCode. */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
