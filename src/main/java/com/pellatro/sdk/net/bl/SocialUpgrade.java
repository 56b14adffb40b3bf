/*
 * Sends the upgrade of a Facebook or Google account and reads the answer as a SocialLoginInBean.
 * On the normal code the bean is posted on EventBus as an FbAndGgUpgradeEventWrap for
 * FbAndGgUpgradeViewHandler; any other code toasts the server message after a debug-only toast.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.feature.base.handler.FbAndGgUpgradeViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方账号升级: a Facebook or Google account gets a name, password and mail; the answer has the
 * social login's shape, and success goes to the upgrade view handler.
 */
public class SocialUpgrade extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        // The cast needs the network layer to have parsed this answer as a SocialLoginInBean; any
        // other type throws ClassCastException.
        SocialLoginInBean upgradeBean = (SocialLoginInBean) entity;
        String code = upgradeBean.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new FbAndGgUpgradeViewHandler.FbAndGgUpgradeEventWrap(upgradeBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(upgradeBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_SOCIAL_BECOMEMEMBER;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // extraParams go in after the common parameters and overwrite shared keys; signing happens
        // after the merge, so every sent field except sign is covered.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
