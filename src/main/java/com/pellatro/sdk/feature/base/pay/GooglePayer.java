package com.pellatro.sdk.feature.base.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.feature.base.firebase.FirebaseHelper;
import com.pellatro.sdk.utils.ResUtil;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayer implements PurchasesUpdatedListener {

    /**
     * Created on the first getInstance call; the context given then is kept for the life of the
     * instance and later contexts are ignored.
     */
    public static GooglePayer sInstance = null;
    /**
     * Static, so it outlives a reset: reset ends its connection but leaves the field set, so the
     * next doInit skips the builder and only reconnects this same client.
     */
    private static BillingClient billingClient;
    private String TAG = GooglePayer.class.getSimpleName();
    private Context mContext;
    /**
     * Maps SKU id to its details so a repeated purchase of the same product skips the details
     * query; entries are only added, never replaced.
     */
    private Map<String,SkuDetails> skuDetailsMap = new HashMap();
    /**
     * Holds the waiting dialog from the latest querySkuDetailsAndPurchase call, which
     * dismissDialog closes; each new call overwrites it.
     */
    private Dialog dialog;

    private GooglePayer(Context context){
        mContext = context;
    }

    /**
     * doPurchase casts the stored context to Activity, so the first caller must pass an Activity
     * for a billing flow to launch.
     */
    public static GooglePayer getInstance(Context context){
        if(sInstance == null) {
            sInstance = new GooglePayer(context);
        }
        return sInstance;
    }

    public static void reset() {
        billingClient.endConnection();
        sInstance = null;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void doInit() {
        if (GooglePayer.billingClient == null) {
            // Registers sInstance as the PurchasesUpdatedListener, so getInstance must have run
            // before doInit or the client is built with a null listener.
            BillingClient billingClient = BillingClient.newBuilder(mContext)
                    .setListener(sInstance)
                    .enablePendingPurchases()
                    .build();
            GooglePayer.billingClient = billingClient;
        }
        // Connecting only when the client is not ready lets doInit be called repeatedly without
        // opening a second connection.
        if (!GooglePayer.billingClient.isReady()) {
            GooglePayer.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        ToastUtils.showWhenDebug("billingclient is ready.");

                        // Runs only on an OK setup result; a disconnect below only logs, with no
                        // reconnect attempt.
                        queryCachedSkus();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    QdJvLog.d(TAG, "doInit onBillingServiceDisconnected");
                    ToastUtils.showWhenDebug("billing service disconnected");
                }
            });
        }
    }

    /**
     * Re-delivers owned in-app purchases with isNeedCallBack false. The pre-registration purchase
     * is forwarded only while "gift.txt" exists, which queryGiftSkus writes and doConsumePurchase
     * deletes; every other purchase is always forwarded.
     */
    public void queryCachedSkus(){
        QdJvLog.d(TAG, "查询未消耗的商品Start");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                QdJvLog.d(TAG, "查询未消耗的商品END:" + Arrays.toString(list.toArray()));
                int responseCode = billingResult.getResponseCode();
                // A non-OK query ends here silently, with no retry and no callback.
                if(responseCode != BillingClient.BillingResponseCode.OK){
                    return;
                }
                if(list == null || list.size() == 0){
                    ToastUtils.showWhenDebug("不存在缓存商品");
                }else{
                    for (Purchase purchase : list) {
                        if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(SdkConfig.getPre_register_pid())) {
                            ToastUtils.showWhenDebug("存在缓存的奖品");
                            if (StorageUtils.doQueryFileDir(mContext, "gift.txt")) {
                                PayManager.getInstance().doPellatroCallback(purchase, false);
                            }
                        } else {
                            PayManager.getInstance().doPellatroCallback(purchase, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog is shown before either path, and closing it is left to dismissDialog.
     */
    public void querySkuDetailsAndPurchase(final String productId, final String order){
        dialog = showWaitingDialog(mContext);
        if(skuDetailsMap.containsKey(productId)){
            ToastUtils.showWhenDebug("已查询过该商品，直接调用支付");
            doPurchase(skuDetailsMap.get(productId), order, productId);
        } else {
            List<String> skuList = new ArrayList();
            skuList.add(productId);
            // Both values go into the SKU list, and whatever details come back first are what
            // doPurchase receives.
            skuList.add(order);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    ToastUtils.showWhenDebug("querySkuDetails response");
                    if(list != null){
                        // Details are cached only on an OK result, but a non-empty list still
                        // proceeds to purchase whatever the code.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            for (SkuDetails skuDetails : list) {
                                if(!skuDetailsMap.containsKey(skuDetails.getSku())){
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                        if(list.size() > 0){
                            doPurchase(list.get(0), order, productId);
                        }else{
                            Log.d("paytag", "不存在此商品");
                            // A non-null but empty list means the product is unknown to Play, so
                            // the game gets a failure callback.
                            CallbackManager.getInstance().pellatroPayFail(mContext.getString(R.string.pellatro_google_pay_noexist));
                        }
                    }
                }
            });
        }
    }

    /**
     * The order and product id travel inside the purchase's account identifiers, which is how
     * doPellatroCallback later reads "order" and "productId" and how the cached-purchase checks
     * recognise the pre-registration product.
     */
    private void doPurchase(SkuDetails skuDetails, String order, String productId) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(order)
                .setObfuscatedProfileId(productId)
                .build();
        // The returned code is dropped; the outcome of the flow arrives only through
        // onPurchasesUpdated.
        GooglePayer.billingClient.launchBillingFlow((Activity) mContext, flowParams).getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        Log.d("paytag", "onPerchasesUpdated:: responseCode=" + responseCode);
        // Each purchase in the list triggers both a server delivery request and a success
        // callback, so a list of two purchases reports success twice.
        if(responseCode == BillingClient.BillingResponseCode.OK && list != null){
            for (Purchase purchase : list) {
                ToastUtils.showWhenDebug("请求后台发货");
                PayManager.getInstance().doPellatroCallback(purchase, true);
                CallbackManager.getInstance().pellatroPaySuccess();
            }
        }else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            ToastUtils.showWhenDebug("user canceled pay");
            ToastUtils.show(mContext.getString(R.string.pellatro_google_pay_cancel));
            // A cancel logs predict event 2, while the owned and error branches below log event 1.
            FirebaseHelper.getInstance().setPredictEvent(2, null);
            CallbackManager.getInstance().adjuicePayCancel(mContext.getString(R.string.pellatro_google_pay_cancel));
        }  else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            ToastUtils.showWhenDebug("item already owned");
            ToastUtils.show(mContext.getString(R.string.pellatro_google_pay_owned));
            FirebaseHelper.getInstance().setPredictEvent(1, null);
            CallbackManager.getInstance().pellatroPayFail(mContext.getString(R.string.pellatro_google_pay_owned));
        } else {
            ToastUtils.showWhenDebug("purchase meet exception");
            ToastUtils.show(mContext.getString(R.string.pellatro_google_pay_error));
            FirebaseHelper.getInstance().setPredictEvent(1, null);
            CallbackManager.getInstance().pellatroPayFail(mContext.getString(R.string.pellatro_google_pay_error));
        }
    }

    /**
     * Consumes the token so the product can be bought again; money, currency and cpOrderID are
     * used only for the optional pay-event report.
     */
    public void doConsumePurchase(final String purchaseToken, final String productId,
                                   final String cpOrderID, final String money, final String currency) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        ToastUtils.showWhenDebug("start consume");
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                ToastUtils.showWhenDebug("consume success");
                if (productId.equals(SdkConfig.getPre_register_pid())) {
                    // Removing the marker after the pre-registration product is consumed stops
                    // queryCachedSkus from forwarding that gift again.
                    StorageUtils.doDeleteFileDir(mContext, "gift.txt");
                }

                if (SdkConfig.isOpenReportPayEvent()) {
                    afterPayEventReport(cpOrderID, money, currency);
                } else {
                    Log.d("LOG_TAG", "afterPay-report is closed");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * For money "4.99" and currency "USD", Double.parseDouble gives 4.99, BigDecimal.valueOf turns
     * it into 4.99 through Double.toString, and Currency.getInstance resolves the ISO 4217 code.
     */
    private void afterPayEventReport(String cpOrderID, String money, String currency) {
        try {
            final BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(money));
            final Currency responseCurrency = Currency.getInstance(currency);
            final String orderId = cpOrderID;

            SdkManager.getInstance().afterPayEventReport(bigDecimal, responseCurrency, orderId);
            QdJvLog.info("google pay", "afterPayEventReport, cpOrderID:" + orderId + ",money:" + money + ", currency:" + currency);
        } catch (Exception e) {
            // A money string that cannot be parsed, or an unknown currency code, ends the method
            // here without reporting or logging.
            e.getMessage();
        }
    }

    /**
     * Writes "gift.txt" and forwards every pre-registration purchase found, then tells the game
     * through the gift callback whether any was found.
     */
    public void queryGiftSkus(final PayInfoBean infoBean) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                int responseCode = billingResult.getResponseCode();
                if(responseCode != BillingClient.BillingResponseCode.OK){
                    // On a non-OK result the gift callback is never invoked, so the caller
                    // receives neither true nor false.
                    return;
                }
                boolean hasGift = false;
                if(list == null || list.size() == 0){
                    ToastUtils.showWhenDebug("不存在缓存商品");
                }else{
                    for (Purchase purchase : list) {
                        if (purchase.getAccountIdentifiers().getObfuscatedProfileId().equals(SdkConfig.getPre_register_pid())) {
                            ToastUtils.showWhenDebug("存在奖品，进行回调");
                            StorageUtils.doSaveFileDir(mContext, "ture", "gift.txt");
                            PayManager.getInstance().doPellatroCallback(purchase, false);
                            hasGift = true;
                        }
                    }
                }
                //回调是否找到奖品
                CallbackManager.getInstance().getGiftResultCallback().OnResult(hasGift);
            }
        });
    }

    /**
     * Resources are looked up by name through ResUtil, and the found layout becomes the dialog
     * content; the animation starts before the dialog is shown.
     */
    private Dialog showWaitingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResUtil.getLayoutId(context, "qdazzle_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) v.findViewById(ResUtil.getId(context, "qdazzle_waiting_dialog_layout"));
        ImageView spaceshipImage = (ImageView) v.findViewById(ResUtil.getId(context, "qdazzle_waiting_img"));
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "qdazzle_waiting_anim"));
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(context, ResUtil.getStyleId(context, "qdazzle_waiting_dialog"));
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
        return loadingDialog;
    }
}
