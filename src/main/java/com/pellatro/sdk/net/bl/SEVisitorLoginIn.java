/*
 * Performs the guest login and reuses a locally stored guest account when one exists. getURLParam
 * builds its own signed map from the common params, login_type 0 and the stored guest name and
 * password. On success, onNext posts an ExperienceEventWrap for SEMainViewHandler. On failure it
 * shows the message and dismisses the SEMainViewHandler waiting dialog.
 */
package com.pellatro.sdk.net.bl;

import android.util.Log;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.SEVisitorLoginBean;
import com.pellatro.sdk.feature.base.handler.SEMainViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SEVisitorLoginIn extends BaseRequest {

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        //如果本地存在，那么需要把guest下的账号密码传递过去，如果不存在，那么userName和userPassword都为空
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // extraParams are never merged here, so any value a caller sets on this request is neither
        // sent nor signed.
        params.put("login_type", "0");
        AccountBean guestAccountBean = AccountUtils.getInstance().selectGuestAccount();
        if (guestAccountBean != null) {
            ToastUtils.showWhenDebug("本地存在游客账号");
            Log.d("debugtag", "本地存在游客账号:" + guestAccountBean.getUserName());
            params.put("plat_user_name", guestAccountBean.getUserName());
            params.put("password", guestAccountBean.getUserPassword());
        } else {
            Log.d("debugtag", "本地不存在游客账号" );
            // Both keys are present even when empty, so the set of signed keys is the same whether
            // or not a guest account is stored.
            params.put("plat_user_name", "");
            params.put("password", "");
        }

        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }

    @Override
    protected String getURLAction() {
        return "/api/visitor/unlimitedLogin";
    }

    @Override
    public void onNext(JSONObject t) {
        SEVisitorLoginBean sEVisitorLoginBean = (SEVisitorLoginBean) t;
        if (sEVisitorLoginBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SEMainViewHandler.ExperienceEventWrap(sEVisitorLoginBean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(sEVisitorLoginBean.getMessage());

            //游客登录失败
            SEMainViewHandler.getInstance().dismissWaitingDialog();
        }
    }
}
