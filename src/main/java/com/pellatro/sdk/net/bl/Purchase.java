/*
 * Reports a Google Play purchase to the server's payment callback and relays the outcome. The
 * caller sets the billing Purchase and the retry flag before the request. onNext posts a
 * CallbackEventWrap to PayDataHandler when the code is "0". After the base handling, onError posts
 * a retry event carrying the stored purchase, but only when retrying was asked for.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Purchase extends BaseRequest {

    private final String RECEIVE_SUCCESS = "receive_success";
    private final String SUCCESS = "success";

    //支付
    private com.android.billingclient.api.Purchase gpPurchase;

    /**
     * The flag is off by default, so a failed callback raises no retry event unless
     * setIsRetry(true) was called.
     */
    private boolean isRetry = false; //是否重试

    @Override
    protected String getURLAction() {
        return "notify/googlePay/callback";
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        requestParam.putAll(RequestParamsUtils.getBaseCommonParams());
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }

    @Override
    public void onNext(Object entity) {
        PurchaseBean gPPaySuccessEntity = (PurchaseBean) entity;
        String code = gPPaySuccessEntity.getCode(); //状态码
        String msg = gPPaySuccessEntity.getMessage();

        if (code.equals("0")) {
            EventBus.getDefault().post(new PayDataHandler.CallbackEventWrap(gPPaySuccessEntity));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(gPPaySuccessEntity.getMessage());
        }
    }

    //重写error
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Both conditions must hold: a retry request without a stored purchase posts nothing.
        if (isRetry) { //回调请求出错时通知重试
            if (gpPurchase != null) {
                EventBus.getDefault().post(new PayDataHandler.RetryEventWarp("1999", gpPurchase));
            }
        }
    }

    /**
     * Stores the purchase that onError hands back in the retry event; it plays no part in building
     * the parameters.
     */
    public void setGPOrderEntity(com.android.billingclient.api.Purchase gpPurchase) {
        this.gpPurchase = gpPurchase;
    }

    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

}
