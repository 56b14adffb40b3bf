/*
 * Requests password recovery for the SMS path and routes a successful FindPassBySMSBean to the
 * find-password view that asked for it. The parameters are the common set overlaid by extraParams
 * and signed with the login key. onNext picks the member or phone handler from
 * TempInfo.isMemberFindPass and posts the wrapped bean on the default EventBus, or toasts the
 * message otherwise.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FindPassBySMS extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        FindPassBySMSBean findPassEntity = (FindPassBySMSBean) entity;
        String code = findPassEntity.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The flag is read when the reply arrives and left as is, so the same flag also
            // governs the mail-based request.
            if(TempInfo.isMemberFindPass) {
                //会员页面
                EventBus.getDefault().post(new MemberFindPassViewHandler.FindPasswordEventWrap(findPassEntity));
            }else {
                //手机登录页面
                EventBus.getDefault().post(new PhoneFindPassViewHandler.FindPasswordEventWrap(findPassEntity));
            }
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(findPassEntity.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/user/findPassword";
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
