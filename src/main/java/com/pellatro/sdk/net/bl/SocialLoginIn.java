/*
 * Sends a social login request. onNext posts a SocialLoginEventWrap for SEMainViewHandler when the
 * reply code equals NORMAL_STATUS_CODE, and otherwise toasts the server message. getURLParam
 * supplies the common params merged with extraParams and signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.feature.base.handler.SEMainViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SocialLoginIn extends BaseRequest {

    @Override
    public void onNext(Object t) {
        SocialLoginInBean loginInBean = (SocialLoginInBean) t;
        if (loginInBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SEMainViewHandler.SocialLoginEventWrap(loginInBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(loginInBean.getMessage());
        }
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // A caller value in extraParams replaces a common param with the same key, and the sign is
        // taken over the merged map.
        params.putAll(this.extraParams);
        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }

    @Override
    protected String getURLAction() {
        return "api/social/login";
    }
}
