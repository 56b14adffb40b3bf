/*
 * Asks the server to email a code for the password reset flow. getURLParam builds the signed
 * parameter map from the common params plus extraParams. onNext posts a SendVerifyCodeEventWrap
 * for SEResetPassViewHandler when the reply code equals NORMAL_STATUS_CODE; for any other code it
 * shows a debug toast and then the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEMailVerifyCodeBean;
import com.pellatro.sdk.feature.base.handler.SEResetPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SEMailVerifyCode extends BaseRequest {

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(this.extraParams);
        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        // The sign is computed before it is put in the map, so it covers every other key but not
        // itself; a key added after this line would be sent without being part of the signed
        // input.
        params.put("sign", sign);
        return params;
    }

    @Override
    public void onNext(Object t) {
        SEMailVerifyCodeBean sEMailVerifyCodeBean = (SEMailVerifyCodeBean) t;
        if (sEMailVerifyCodeBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SEResetPassViewHandler.SendVerifyCodeEventWrap(sEMailVerifyCodeBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(sEMailVerifyCodeBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/sendEmailCodeForPwd";
    }
}
