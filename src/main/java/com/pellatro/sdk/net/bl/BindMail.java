/*
 * Sends the bind-email request and routes its reply: getURLParam merges the common parameters with
 * extraParams and signs them, and onNext posts the parsed BindMailBean, wrapped for the bind-mail
 * view, on the default EventBus, or else toasts the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.feature.base.handler.SupportBindMailViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindMail extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        BindMailBean bindEntity = (BindMailBean) entity;
        String code = bindEntity.getCode();
        // Any code other than the normal one, known or not, takes the toast branch.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // 成功
            EventBus.getDefault().post(new SupportBindMailViewHandler.BindMailEventWrap(bindEntity));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bindEntity.getMessage());
        }

    }

    @Override
    protected String getURLAction() {
        return "api/user/bindEmail";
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
