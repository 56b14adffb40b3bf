/*
 * Sends the find-password request and hands a successful FindPassByMailBean to whichever
 * find-password view started it. getURLParam signs the common parameters plus extraParams. onNext
 * checks the status code and, on success, uses TempInfo.isMemberFindPass to choose between the
 * member and phone handlers, posting the wrapped bean on the default EventBus.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FindPassByMail extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        FindPassByMailBean findPassEntity = (FindPassByMailBean) entity;
        String code = findPassEntity.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The flag is read but not cleared here, so the route follows its value when the reply
            // arrives.
            if(TempInfo.isMemberFindPass) {
                //会员页面
                EventBus.getDefault().post(new MemberFindPassViewHandler.FindPasswordEventWrap(findPassEntity));
            }else {
                //手机登录页面
                EventBus.getDefault().post(new PhoneFindPassViewHandler.FindPasswordEventWrap(findPassEntity));
            }
        } else {
            // Failure shows the server message, plus a debug-only notice.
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
