/*
 * Asks the server whether the logged-in account has a phone bound and hands the answer to the
 * game's IQdBindPhoneCallback. The callback is read from CallbackManager when the answer arrives,
 * not when the request is made. Success passes data's isBind flag, and any other code passes the
 * server message to fail.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.BindPhoneBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取手机绑定状态: whether the logged-in account has a bound phone, or the server's message, goes to
 * the game's IQdBindPhoneCallback.
 */
public class BindPhone extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        BindPhoneBean bindPhoneBean = (BindPhoneBean) entity;
        String code = bindPhoneBean.getCode();
        IQdBindPhoneCallback callback = CallbackManager.getInstance().getBindPhoneCallback();
        // With no callback registered, the answer is dropped silently, with neither a toast nor a
        // log.
        if (callback == null) {
            return;
        }
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            callback.success(bindPhoneBean.getData().isBind());
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            callback.fail(bindPhoneBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_BIND_PHONE_STATUS;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // Order matters: extraParams overwrite common keys, and the sign covers both maps but not
        // itself.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
