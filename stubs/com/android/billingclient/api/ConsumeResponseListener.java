/*
 * Stand-in for Google Play Billing, written for this project: the Play Store cannot be reached
 * here, so this keeps only what the SDK calls and answers locally (see BillingClient).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    /** Gets the purchase token that was asked to be consumed. */
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
