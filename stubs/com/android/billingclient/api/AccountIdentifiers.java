/*
 * Stand-in for Google Play Billing, written for this project: the Play Store cannot be reached
 * here, so this keeps only what the SDK calls and answers locally (see BillingClient).
 */
package com.android.billingclient.api;

/** The ids the purchase flow was given (BillingFlowParams), kept with the purchase. */
public class AccountIdentifiers {

    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
