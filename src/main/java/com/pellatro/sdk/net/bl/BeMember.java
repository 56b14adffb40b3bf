/*
 * Sends the guest-to-member request: getURLParam builds the signed form, and onNext checks the
 * answer's code. Success is posted on EventBus for SupportBeMemberViewHandler to pick up. Any
 * other code shows the server message as a toast, after a second toast from showWhenDebug, and
 * posts nothing.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.BeMemberBean;
import com.pellatro.sdk.feature.base.handler.SupportBeMemberViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 游客转正: a guest account becomes a member; success goes to the support be-member view
 * handler.
 */
public class BeMember extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        BeMemberBean beMemberBean = (BeMemberBean) entity;
        String code = beMemberBean.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SupportBeMemberViewHandler.SupportBeMemberEventWrap(beMemberBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(beMemberBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_BE_MEMBER;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // Common parameters go in first so that extraParams, put in after, win on any shared key;
        // sign is added last so it is not part of its own input.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
