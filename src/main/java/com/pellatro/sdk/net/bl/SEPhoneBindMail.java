/*
 * Sends the userBindEmail request and routes the reply. getURLParam signs the common params plus
 * extraParams with the login key. onNext casts the reply to SEPhoneBindMailBean; when its code
 * equals NORMAL_STATUS_CODE it logs and posts a PhoneBindMailEventWrap for SEPhoneBindMailHandler,
 * and any other code shows the server message.
 */
package com.pellatro.sdk.net.bl;

import android.util.Log;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEPhoneBindMailBean;
import com.pellatro.sdk.feature.base.handler.SEPhoneBindMailHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SEPhoneBindMail extends BaseRequest {

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(this.extraParams);
        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }

    @Override
    public void onNext(Object t) {
        SEPhoneBindMailBean sePhoneBindMailBean = (SEPhoneBindMailBean) t;
        // getCode must return a non-null value, because equals is called on it; an exact match
        // with NORMAL_STATUS_CODE is the only path that posts the event.
        if (sePhoneBindMailBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            Log.d("debugtag", "成功");
            EventBus.getDefault().post(new SEPhoneBindMailHandler.PhoneBindMailEventWrap(sePhoneBindMailBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(sePhoneBindMailBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/userBindEmail";
    }
}
