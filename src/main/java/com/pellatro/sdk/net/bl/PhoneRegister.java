/*
 * Sends a phone registration and, on the normal code, posts a PhoneRegisterEventWrap on EventBus
 * for PhoneRegisterViewHandler. Any other code toasts the server message, after a debug-only
 * toast, and posts nothing.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机注册: success goes to the phone register view handler, the same event the SMS code
 * uses.
 */
public class PhoneRegister extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        PhoneRegisterBean registerBean = (PhoneRegisterBean) entity;
        String code = registerBean.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The handler gets the whole bean, not just its data, so its code and message travel
            // with it.
            EventBus.getDefault().post(new PhoneRegisterViewHandler.PhoneRegisterEventWrap(registerBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(registerBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_PHONE_REGISTER;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // Common parameters go in before extraParams, which replace shared keys; the sign is built
        // over the merged map and added last.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
