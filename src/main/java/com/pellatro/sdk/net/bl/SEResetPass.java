/*
 * Submits a password reset by email. getURLParam signs the common params plus the caller's
 * extraParams with the login key. onNext posts a ResetPassEventWrap for SEResetPassViewHandler
 * when the reply code equals NORMAL_STATUS_CODE; otherwise it shows a debug toast followed by the
 * server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEResetPassBean;
import com.pellatro.sdk.feature.base.handler.SEResetPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SEResetPass extends BaseRequest {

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
        SEResetPassBean seResetPassBean = (SEResetPassBean) t;
        // Success is decided only by the code. The whole bean goes into the event, so the
        // subscriber reads any further reply data from it.
        if (seResetPassBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SEResetPassViewHandler.ResetPassEventWrap(seResetPassBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(seResetPassBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/updPwdByEmail";
    }
}
