/*
 * Sends the activation report that completes SDK start-up. The signed parameters are the common
 * set plus extraParams. On the normal status code, onNext marks QdSdkManager as initialised,
 * reports an "init_sdk_success" lost-rate event and then fires the init-success callback. Any
 * other code fires the init-failed callback with a fixed message and shows only a debug notice.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ReportDataBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活上报net
 */
public class ReportData extends BaseRequest {

    @Override
    public void onNext(Object entity) {
        ReportDataBean reportDataEntity = (ReportDataBean) entity;
        String code = reportDataEntity.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            ToastUtils.showWhenDebug("激活上报成功");
            // The flag is set before the callback runs, so code reacting to onInitSuccess already
            // sees the SDK as initialised.
            QdSdkManager.isInit = true;
            //上报流失率
            RequestHelper.doSEReportLostRate("init_sdk_success");
            //触发init的回调
            CallbackManager.getInstance().onInitSuccess();
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            //触发init的回调
            CallbackManager.getInstance().onInitFailed("init failed");
        }
    }

    @Override
    protected String getURLAction() {
        return "api/active/reportData";
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
