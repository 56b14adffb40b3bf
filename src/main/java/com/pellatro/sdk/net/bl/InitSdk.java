/*
 * Handles the answer to the SDK init request. On the normal code it copies eight server settings
 * into SdkConfig: float window, third-party login, CSRF token, review and contact URLs, Adjust,
 * pre-register and report settings. Only after that does it start the activation report. On any
 * other code it shows a debug toast and reports the server message through
 * CallbackManager.onInitFailed.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.InitSdkBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化: fills SdkConfig from the server's init answer, then sends the activation report, whose
 * answer marks the SDK as initialised and calls the init callback.
 */
public class InitSdk extends BaseRequest {

    @Override
    public void onNext(Object entity) {
        InitSdkBean initSdkBean = (InitSdkBean) entity;
        String code = initSdkBean.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            InitSdkBean.DetailData config = initSdkBean.getData();
            SdkConfig.setShowFloatWindow(config.isShow_float_window());
            SdkConfig.setThirdPartyLogin(config.getThird_party_login());
            SdkConfig.setCsrfToken(config.getCsrf_token());
            SdkConfig.setAndReviewUrl(config.getAnd_review_url());
            SdkConfig.setContact_us_url(config.getContact_us_url());
            SdkConfig.setAdjust_config(config.getAdjust_config());
            SdkConfig.setPre_register_pid(config.getPre_register_pid());
            SdkConfig.setReport_config(config.getReport_config());
            //激活上报
            RequestHelper.doPellatroReportData(new HashMap<String, String>());
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            //触发init的回调
            CallbackManager.getInstance().onInitFailed(initSdkBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_INIT;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // Extra parameters override common ones on a shared key, and the sign over the merged map
        // is added last.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
