/*
 * Sends an account login and routes the answer: success goes on EventBus as a
 * MemberLoginInEventWrap for MemberLoginViewHandler. On any other code a debug toast shows the
 * message first. After that, an automatic login opens the login screen through
 * QdSdkManager.showLogin, while a login the player started only toasts the message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.MemberLoginInBean;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Account (member) login request; a failure takes a different path when the login was started automatically.
 */
public class MemberLoginIn extends BaseRequest {

    /**
     * 是否是自动登录，如果是自动登录，那么登录失败后，需要调用登录界面
     */
    private boolean auto;

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(this.extraParams);
        // The sign is built over the common plus extra parameters, with extras winning on a shared
        // key, and is added last.
        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }

    @Override
    public void onNext(Object t) {
        MemberLoginInBean login = (MemberLoginInBean) t;
        if (login.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new MemberLoginViewHandler.MemberLoginInEventWrap(login));
        } else {
            ToastUtils.showWhenDebug("状态码异常：" + login.getMessage());
            if (auto) {
                //自动登录失败
                QdSdkManager.getInstance().showLogin();
            } else {
                //显式登录失败
                ToastUtils.show(login.getMessage());
            }
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_MEMBER_LOGIN_IN;
    }

    /**
     * auto starts false, so this must be called before the answer arrives for a failed automatic
     * login to open the login screen.
     */
    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
