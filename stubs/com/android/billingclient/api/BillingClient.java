/*
 * Stand-in for Google Play Billing, written for this project: the Play Store cannot be reached
 * here, so this keeps only what the SDK calls and answers locally.
 *
 * It answers unpaid: setup finishes OK, a SKU query gives one SkuDetails per requested id, a
 * launched purchase ends in onPurchasesUpdated with USER_CANCELED and queryPurchasesAsync finds
 * nothing. Only a test may change that, with setPaidForTest (the next flow for that product is
 * paid) or addUnconsumedPurchaseForTest (a purchase left unconsumed by an earlier session).
 * Nothing in the SDK, the example app or its start calls these two. A paid purchase stays
 * unconsumed (returned by queryPurchasesAsync, and a new flow for it answers ITEM_ALREADY_OWNED)
 * until consumeAsync is given its token. Answers are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 2;
        int ITEM_NOT_OWNED = 3;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    // The store's side, shared by every client: products a test paid for, purchases not consumed.
    private static final Set<String> paidForTest = new HashSet<>();
    private static final List<Purchase> unconsumed = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test only: the next purchase flow for productId is paid instead of cancelled. */
    public static void setPaidForTest(String productId) {
        paidForTest.add(productId);
    }

    /** Test only: a purchase of productId, made with these ids earlier and never consumed. */
    public static Purchase addUnconsumedPurchaseForTest(Context context, String obfuscatedAccountId, String productId) {
        Purchase purchase = new Purchase(context.getPackageName(), productId,
                new AccountIdentifiers(obfuscatedAccountId, productId));
        unconsumed.add(purchase);
        return purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow's answer comes to the client's PurchasesUpdatedListener; this only says it started. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        int code;
        List<Purchase> purchases = null;
        if (findUnconsumed(sku) != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (paidForTest.remove(sku)) {
            Purchase purchase = new Purchase(context.getPackageName(), sku,
                    new AccountIdentifiers(params.getObfuscatedAccountId(), params.getObfuscatedProfileId()));
            unconsumed.add(purchase);
            purchases = Collections.singletonList(purchase);
            code = BillingResponseCode.OK;
        } else {
            code = BillingResponseCode.USER_CANCELED;
        }
        final BillingResult result = new BillingResult(code);
        final List<Purchase> updated = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(result, updated));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>(unconsumed);
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.getPurchaseToken();
        Purchase purchase = null;
        for (Purchase p : unconsumed) {
            if (p.getPurchaseToken().equals(token)) {
                purchase = p;
            }
        }
        final int code = unconsumed.remove(purchase) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(code), token));
    }

    private static Purchase findUnconsumed(String sku) {
        for (Purchase p : unconsumed) {
            if (p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** This stand-in never leaves a purchase pending, so there is nothing to switch on. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
