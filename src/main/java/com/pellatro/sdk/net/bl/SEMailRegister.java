/*
 * Sends an email registration request and routes its reply. getURLParam merges the common params
 * with the caller's extraParams and signs them with the login key. onNext takes the parsed
 * SEMailRegisterBean and does one of two things: it posts an EmailRegisterEventWrap on the default
 * EventBus for SEMainViewHandler subscribers, or it shows the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEMailRegisterBean;
import com.pellatro.sdk.feature.base.handler.SEMainViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SEMailRegister extends BaseRequest {

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // Merged after the common params, so on a shared key the extraParams value wins and is the
        // one signed; for example, common a=1 and extra a=2 send and sign a=2.
        params.putAll(this.extraParams);
        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }

    @Override
    public void onNext(Object t) {
        SEMailRegisterBean seMailRegisterBean = (SEMailRegisterBean) t;
        if (seMailRegisterBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SEMainViewHandler.EmailRegisterEventWrap(seMailRegisterBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(seMailRegisterBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/emailRegister";
    }
}
