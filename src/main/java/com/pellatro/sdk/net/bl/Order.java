/*
 * Creates the server-side order before a Google Play purchase. When the code is the text 0, the
 * order is posted on EventBus as a PurchaseEventWrap so PayDataHandler can start the purchase;
 * otherwise the server message is toasted and no purchase starts.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 下单: the server's order for a Google Play purchase; success starts the purchase through the
 * pay handler.
 */
public class Order extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        OrderBean orderBean = (OrderBean) entity;
        String code = orderBean.getCode();
        // Only the exact text 0 counts as success; a code such as 00 or 1 takes the toast branch.
        if (code.equals("0")) {
            EventBus.getDefault().post(new PayDataHandler.PurchaseEventWrap(orderBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(orderBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_ORDER;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // extraParams override common keys, and the sign over both is added last.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
