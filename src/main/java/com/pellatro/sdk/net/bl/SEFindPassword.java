/*
 * Requests password recovery by email and routes the result to SEFindPassViewHandler. The request
 * carries the common parameters plus extraParams, signed with the login key. onNext logs under
 * "sdktag", then either posts a FindPassEventWrap on the default EventBus or toasts the server
 * message.
 */
package com.pellatro.sdk.net.bl;

import android.util.Log;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEFindPasswordBean;
import com.pellatro.sdk.feature.base.handler.SEFindPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SEFindPassword extends BaseRequest {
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
        SEFindPasswordBean bean = (SEFindPasswordBean) entity;
        String code = bean.getCode();
        // Both branches write to the Android log first: success logs a fixed line, failure the
        // server message.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            Log.d("sdktag", "已将密码发送到您的邮箱");
            EventBus.getDefault().post(new SEFindPassViewHandler.FindPassEventWrap(bean));
        } else {
            Log.d("sdktag", "error: " + bean.getMessage());
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/emailFindPwd";
    }
}
