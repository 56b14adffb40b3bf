/*
 * Turns purchase requests and Play purchases into parameter maps for PayDataHandler, through one
 * shared instance. doInit must run first, since both other methods use mViewHandler.
 * doPellatroPurchase sends an order request tagged "doPellatroPurchase". GooglePayer calls
 * doPellatroCallback for new, cached and gift purchases, and it passes the map along with the
 * Purchase itself.
 */
package com.pellatro.sdk.feature.base.pay;

import android.content.Context;

import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private static PayManager sInstance = null;

    private PayDataHandler mViewHandler;

    public static PayManager getInstance() {
        if (sInstance == null)
            sInstance = new PayManager();
        return sInstance;
    }

    /**
     * The handler is initialised before billing connects, because the billing connect step can
     * immediately report cached purchases through doPellatroCallback().
     */
    public void doInit(Context context) {
        mViewHandler = PayDataHandler.getInstance();
        mViewHandler.init(context);
        GooglePayer.getInstance(context).doInit();
    }

    private PayManager() {

    }

    /**
     * A new instance after reset has a null handler until doInit runs again.
     */
    public static void reset() {
        sInstance = null;
    }

    /**
     * Account fields come from OnlineUserInfo and order fields from the bean; HashMap accepts null
     * values, so missing bean fields are sent as null entries.
     */
    public void doPellatroPurchase(PayInfoBean infoBean) {
        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        params.put("login_type", OnlineUserInfo.loginType);
        params.put("server_id", infoBean.getServerId());
        params.put("server_name", infoBean.getServerName());
        params.put("role_id", infoBean.getRoleId());
        params.put("role_name", infoBean.getRoleName());
        params.put("role_level", infoBean.getRoleLevel());
        params.put("money", infoBean.getMoney());
        params.put("product_id", infoBean.getProductId());
        params.put("item_desc", infoBean.getItemDesc());
        params.put("cp_order", infoBean.getCpOrder());
        params.put("ext", infoBean.getExtra());

        mViewHandler.obtainData(params, "doPellatroPurchase");
    }

    /**
     * isNeedCallBack is true only for purchases from onPurchasesUpdated. Server and role are read
     * from OnlineUserInfo when this runs, not when the order was made, so a cached purchase
     * delivered after a role switch carries the current role.
     */
    public void doPellatroCallback(Purchase purchase, boolean isNeedCallBack){
        String obfuscatedAccountId;
        String obfuscatedProfileId;
        int purchaseState;
        String developerPayload;
        String orderId;
        String purchaceToken;
        String packageName;
        String INAPP_PURCHASE_DATA;
        String INAPP_DATA_SIGNATURE;

        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        params.put("server_id", OnlineUserInfo.getServerId());
        params.put("server_name", OnlineUserInfo.getServerName());
        params.put("role_id", OnlineUserInfo.getRoleId());
        params.put("role_name", OnlineUserInfo.getRoleName());
        params.put("role_level", OnlineUserInfo.getRoleLevel());
        obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        purchaseState = purchase.getPurchaseState();
        developerPayload = purchase.getDeveloperPayload();
        orderId = purchase.getOrderId();
        purchaceToken = purchase.getPurchaseToken();
        packageName = purchase.getPackageName();
        INAPP_PURCHASE_DATA = purchase.getOriginalJson();
        INAPP_DATA_SIGNATURE = purchase.getSignature();
        params.put("order", obfuscatedAccountId + "");
        // Appends the digit 1 to the payload: payload "abc" becomes "abc1", and a null payload
        // becomes "null1".
        params.put("developerPayload", developerPayload + "" + 1);
        params.put("purchaseState", purchaseState + "");
        params.put("productId", obfuscatedProfileId);
        params.put("orderId", orderId + "");
        params.put("purchaceToken", purchaceToken + "");
        params.put("packageName", packageName);
        params.put("INAPP_DATA_SIGNATURE", INAPP_DATA_SIGNATURE);
        params.put("INAPP_PURCHASE_DATA", INAPP_PURCHASE_DATA);

        // The Purchase is passed along with the map so the handler has the token and details for
        // the later consume step.
        mViewHandler.obtainData(params, purchase, isNeedCallBack);
    }

}
