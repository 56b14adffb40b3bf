/*
 * Asks the server to send an SMS code and notifies the phone registration view. The parameters are
 * the common set plus extraParams, signed with the login key. onNext posts a
 * PhoneRegisterEventWrap on the default EventBus when the status is normal. Otherwise it toasts
 * the message and appends the failing code to the debug notice.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取短信验证码
 */
public class RetrieveCode extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        RetrieveCodeBean retrieveCodeEntity = (RetrieveCodeBean) entity;
        String code = retrieveCodeEntity.getCode();
        // Only the normal code triggers the event, so the registration view hears nothing of a
        // failed send apart from the toast.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new PhoneRegisterViewHandler.PhoneRegisterEventWrap(retrieveCodeEntity));
        } else {
            ToastUtils.showWhenDebug("状态码异常" + retrieveCodeEntity.getCode());
            ToastUtils.show(retrieveCodeEntity.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/phone/sendSms";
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
