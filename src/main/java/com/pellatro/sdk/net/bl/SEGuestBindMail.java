/*
 * Sends the userBindEmail request and routes the reply to SEGuestBindMailHandler. The parameters
 * are the common set overlaid by extraParams and signed with the login key. onNext posts a
 * GuestBindMailEventWrap on the default EventBus on the normal status code and toasts the server
 * message otherwise.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEGuestBindMailBean;
import com.pellatro.sdk.feature.base.handler.SEGuestBindMailHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SEGuestBindMail extends BaseRequest{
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

    @Override
    public void onNext(Object entity) {
        SEGuestBindMailBean bean = (SEGuestBindMailBean) entity;
        String code = bean.getCode();
        // Only the normal code reaches the handler; every other code ends in the toast.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SEGuestBindMailHandler.GuestBindMailEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/userBindEmail";
    }
}
