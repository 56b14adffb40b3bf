/*
 * Performs the guest login against api/visitor/login and reuses a locally stored guest account
 * when one exists. getURLParam builds a signed map from the common params, login_type 0 and the
 * stored guest name and password. On success, onNext posts an ExperienceEventWrap for
 * ExperienceViewHandler; otherwise it toasts the server message without touching any dialog.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.feature.base.handler.ExperienceViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VisitorLoginIn extends BaseRequest {
    private static final String TAG = VisitorLoginIn.class.getSimpleName();

    @Override
    protected String getURLAction() {
        return "api/visitor/login";
    }

    @Override
    public void onNext(JSONObject t) {
        VisitorLoginBean visitorLoginBean = (VisitorLoginBean) t;
        if (visitorLoginBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new ExperienceViewHandler.ExperienceEventWrap(visitorLoginBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(visitorLoginBean.getMessage());
        }
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        //如果本地存在，那么需要把guest下的账号密码传递过去，如果不存在，那么userName和userPassword都为空
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // Fixed at "0" for this request; extraParams are never merged, so values a caller sets on
        // the request are not sent.
        params.put("login_type", "0");
        AccountBean guestAccountBean = AccountUtils.getInstance().selectGuestAccount();
        // A stored account's name and password are sent as they are stored. Without one, both keys
        // still go out as empty strings, so the sign covers the same keys in either case.
        if (guestAccountBean != null) {
            ToastUtils.showWhenDebug("本地存在账号");
            params.put("plat_user_name", guestAccountBean.getUserName());
            params.put("password", guestAccountBean.getUserPassword());
        } else {
            params.put("plat_user_name", "");
            params.put("password", "");
        }

        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }
}
