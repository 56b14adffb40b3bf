/*
 * Runs the account check and decides which screen hears about the result. onNext reads static
 * flags in TempInfo, which are set before the request, to pick the handler whose
 * CheckAccountEventWrap is posted on the default EventBus. It then clears the flag it used, so
 * that the next check is not routed the same way. An illegal phone number gets its own event for
 * the main view, and other failures toast the server message. getURLParam signs the common
 * parameters plus extraParams with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneViewHandler;
import com.pellatro.sdk.feature.base.handler.SupportBindMailViewHandler;
import com.pellatro.sdk.feature.base.handler.SupportResetPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CheckAccount extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        CheckAccountBean checkEntity = (CheckAccountBean) entity;
        String code = checkEntity.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The flags are tested in this order, so if several are set the member find-password
            // flow wins, then the phone support flow, then the member support flow.
            if (TempInfo.isMemberCheckAccount) {
                //会员中心 - 找回密码
                EventBus.getDefault().post(new MemberFindPassViewHandler.CheckAccountEventWrap(checkEntity));
                TempInfo.isMemberCheckAccount = false;
            } else if (TempInfo.isSupportPhoneCheckAccount) {
                // isSupportBindMail only chooses between the bind-mail and reset-password handlers
                // and is not cleared here.
                if (TempInfo.isSupportBindMail) {
                    //补充账号信息 - 绑定邮箱流程
                    EventBus.getDefault().post(new SupportBindMailViewHandler.CheckAccountEventWrap(checkEntity));
                } else {
                    //补充账号信息 - 重置密码
                    EventBus.getDefault().post(new SupportResetPassViewHandler.CheckAccountEventWrap(checkEntity));
                }
                TempInfo.isSupportPhoneCheckAccount = false;
            } else if (TempInfo.isSupportMemberCheckAccount) {
                if (TempInfo.isSupportBindMail) {
                    //补充账号信息 - 绑定邮箱流程
                    EventBus.getDefault().post(new SupportBindMailViewHandler.CheckAccountEventWrap(checkEntity));
                } else {
                    //补充账号信息 - 重置密码
                    EventBus.getDefault().post(new SupportResetPassViewHandler.CheckAccountEventWrap(checkEntity));
                }
                TempInfo.isSupportMemberCheckAccount = false;
            } else {
                // With no flag set the result goes to the phone view, and nothing is reset.
                EventBus.getDefault().post(new PhoneViewHandler.CheckAccountEventWrap(checkEntity));
            }
        } else if (code.equals(HttpConfig.ILLEGAL_PHONENUM_CODE)) {
            // This code is checked before the generic failure branch, so it raises an event
            // instead of a toast.
            EventBus.getDefault().post(new MainViewHandler.IllegalPhonenumWrap());
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(checkEntity.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/checkAccount";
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
