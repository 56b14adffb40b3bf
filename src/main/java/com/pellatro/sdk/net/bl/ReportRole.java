/*
 * Sends the role report request. getURLParam signs the common parameters plus extraParams, and
 * onNext only shows a debug notice for success or failure, posting no event and showing the user
 * nothing.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ReportRoleBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportRole extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        ReportRoleBean reportRoleBean = (ReportRoleBean) entity;
        String code = reportRoleBean.getCode();
        // Handling ends here either way, so a failed report is neither retried nor surfaced.
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            ToastUtils.showWhenDebug("角色上报成功");
        }else {
            ToastUtils.showWhenDebug("状态码异常");
        }
    }

    @Override
    protected String getURLAction() {
        return "api/role/report";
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
