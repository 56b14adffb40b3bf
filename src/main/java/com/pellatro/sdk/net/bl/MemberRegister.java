/*
 * Sends an account registration. getURLParam builds the signed form, and onNext posts a
 * MemberRegisterEventWrap on EventBus for MemberRegisterViewHandler when the code is normal. Any
 * other code shows the server message as a toast, after a debug-only one, and posts nothing, so
 * the register view gets no event.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.feature.base.handler.MemberRegisterViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号注册: success goes to the member register view handler.
 */
public class MemberRegister extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        MemberRegisterBean registerBean = (MemberRegisterBean) entity;
        String code = registerBean.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new MemberRegisterViewHandler.MemberRegisterEventWrap(registerBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(registerBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_MEMBER_REGISTER;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // The common map goes in first so extraParams can overwrite shared keys; the sign is
        // computed over the result and added after it.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
