/*
 * Submits a password change to the change-password endpoint for the reset-password flow. The
 * signed parameter map is the common set overlaid by extraParams. When the status is normal,
 * onNext posts a ResetPassEventWrap for SupportResetPassViewHandler on the default EventBus;
 * otherwise it toasts the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ResetPassBean;
import com.pellatro.sdk.feature.base.handler.SupportResetPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ResetPass extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        ResetPassBean resetEntity = (ResetPassBean) entity;
        String code = resetEntity.getCode();
        // Success is decided by the status code alone; the rest of the bean goes to the handler
        // unread.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // 成功
            EventBus.getDefault().post(new SupportResetPassViewHandler.ResetPassEventWrap(resetEntity));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(resetEntity.getMessage());
        }

    }

    @Override
    protected String getURLAction() {
        return "api/user/changePassword";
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
