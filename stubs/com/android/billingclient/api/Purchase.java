/*
 * Stand-in for Google Play Billing, written for this project: the Play Store cannot be reached
 * here, so this keeps only what the SDK calls and answers locally (see BillingClient).
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * One bought product. The order id and purchase token are new random ids; the JSON holds every
 * field, and with no Play signing key here the "signature" is the Base64 SHA-256 of that JSON.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String packageName;
    private final String sku;
    private final AccountIdentifiers accountIdentifiers;
    private final String orderId = "order." + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();
    private final String originalJson;

    Purchase(String packageName, String sku, AccountIdentifiers accountIdentifiers) {
        this.packageName = packageName;
        this.sku = sku;
        this.accountIdentifiers = accountIdentifiers;
        try {
            originalJson = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseState", getPurchaseState())
                    .put("purchaseToken", purchaseToken)
                    .put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId())
                    .put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    String getSku() {
        return sku;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /** The flow is never given a payload, so it is empty. */
    public String getDeveloperPayload() {
        return "";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
