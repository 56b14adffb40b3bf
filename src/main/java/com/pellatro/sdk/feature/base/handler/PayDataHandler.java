/*
 * Links server-side order and verification calls with Google Play Billing through GooglePayer,
 * passing each step's result back in through EventBus on the main thread. An order request's
 * response arrives as a PurchaseEventWrap, and its product id and order start the Play purchase. A
 * verification response arrives as a CallbackEventWrap and leads to consuming the purchase with
 * its token and charge details. A RetryEventWarp schedules another verification through PayManager
 * after three seconds. init must run first, because each handler passes mContext to
 * GooglePayer.getInstance.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.os.Handler;

import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.feature.base.pay.GooglePayer;
import com.pellatro.sdk.feature.base.pay.PayManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.android.billingclient.api.Purchase;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDataHandler implements IDataHandler<PayDataHandler.PurchaseEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    private static PayDataHandler sInstance;
    public Context mContext;

    public static PayDataHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PayDataHandler();
        }
        return sInstance;
    }

    private PayDataHandler() {
        //防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stores the context that the result handlers pass to GooglePayer.getInstance.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * The tag selects the request, and an unknown tag sends nothing. Since the two strings differ,
     * at most one branch fires, and a null tag throws NullPointerException.
     */
    public void obtainData(Map<String, String> params, String tag) {
        if (tag.equals("doPellatroPurchase")) {
            // The order response is read as an OrderBean in resolveData(PurchaseEventWrap).
            RequestHelper.doPellatroOrder(params);
        }
        if (tag.equals("doPellatroCallback")) {
            RequestHelper.doPellatroPurchase(params);
        }
    }


    /**
     * Verification variant that also forwards the Play Purchase and the isConsume flag to
     * RequestHelper.
     */
    public void obtainData(Map<String, String> params, Purchase purchase, boolean isConsume) {
        RequestHelper.doPellatroPurchase2(params, purchase, isConsume);
    }

    /**
     * Empty: payment requests go through the tag and Purchase overloads.
     */
    @Override
    public void obtainData(Map<String, String> params) {

    }

    @Override
    public void obtainData(Map<String, String> params, Class cla) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(PurchaseEventWrap eventWrap) {
        // The wrap must carry an OrderBean payload, or this cast throws ClassCastException.
        OrderBean.DetailData detailData = (OrderBean.DetailData) eventWrap.getBaseBean().getData();
        // The server's product id and order are handed to GooglePayer, which queries the SKU and
        // starts the purchase.
        GooglePayer.getInstance(mContext).querySkuDetailsAndPurchase(detailData.getProduct_id(), detailData.getOrder());
        ToastUtils.showWhenDebug("Pellatro 下单成功返回:" + detailData.getProduct_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(CallbackEventWrap eventWrap) {
        // Verification succeeded, so the purchase is consumed with the token and charge fields
        // from the PurchaseBean payload.
        PurchaseBean.DetailData detailData = (PurchaseBean.DetailData) eventWrap.getBaseBean().getData();
        ToastUtils.showWhenDebug("Pellatro 发货回调成功返回:" + detailData.getProductId());
        GooglePayer.getInstance(mContext).doConsumePurchase(detailData.getPurchaceToken(), detailData.getProductId(),
                detailData.getCharge_cp_order(), detailData.getCharge_money(), detailData.getCharge_currency());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(RetryEventWarp eventWarp) {
        String orderId = eventWarp.getCode();
        // The Purchase must be non-null, because the log line calls toString on it.
        Purchase purchase = eventWarp.getGpPurchase();
        QdJvLog.debug("googlePay", "谷歌订单验证接口重试" + ", code:" + orderId + ", purchase:" + purchase.toString());
        // new Handler() binds to this thread's Looper, which is the main one under
        // ThreadMode.MAIN. No retry count is kept here, so each retry event schedules exactly one
        // more verification 3000 ms later.
        new Handler().postDelayed(() -> PayManager.getInstance().doPellatroCallback(purchase, false), 3000);
    }

    /**
     * Carries a verification response into resolveData(CallbackEventWrap).
     */
    public static class CallbackEventWrap{
        private BaseBean baseBean;
        public BaseBean getBaseBean() {
            return baseBean;
        }
        public CallbackEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    /**
     * Carries an order response into resolveData(PurchaseEventWrap).
     */
    public static class PurchaseEventWrap{
        private BaseBean baseBean;
        public BaseBean getBaseBean() {
            return baseBean;
        }
        public PurchaseEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    /**
     * Pairs a code, used here only for logging, with the Play Purchase to verify again.
     */
    public static class RetryEventWarp{
        private String code = "";
        private Purchase gpPurchase;

        public RetryEventWarp(String code, Purchase gpPurchase) {
            this.code = code;
            this.gpPurchase = gpPurchase;
        }

        public Purchase getGpPurchase() {
            return gpPurchase;
        }

        public String getCode() {
            return code;
        }
    }

}
