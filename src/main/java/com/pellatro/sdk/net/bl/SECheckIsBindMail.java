/*
 * Asks the server whether the account has a bound email and hands the answer to SESupportHandler.
 * getURLParam merges the common parameters with extraParams and signs them with the login key. On
 * the normal status code, onNext posts a CheckIsBindMailWrap on the default EventBus; otherwise it
 * toasts the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SECheckIsBindMailBean;
import com.pellatro.sdk.feature.base.handler.SESupportHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//校验是否绑定邮箱
public class SECheckIsBindMail extends BaseRequest{
    @Override
    protected String getURLAction() {
        return "api/user/checkIsBindEmail";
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

    @Override
    public void onNext(JSONObject json) {
        SECheckIsBindMailBean checkEntity = (SECheckIsBindMailBean) json;
        String code = checkEntity.getCode();
        // This branch checks only that the request succeeded; whether an email is bound is left to
        // the handler.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SESupportHandler.CheckIsBindMailWrap(checkEntity));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(checkEntity.getMessage());
        }
    }
}
