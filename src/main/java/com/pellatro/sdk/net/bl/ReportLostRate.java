/*
 * Reports a named event to the event-report endpoint and only logs the outcome. getURLParam merges
 * the common parameters with extraParams, stamps the send time and signs the whole map. apply logs
 * the raw reply before parsing. onNext logs success or failure using the "event" value from
 * extraParams and posts nothing to the UI.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ReportLostRateBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

//自定义流失率上报
public class ReportLostRate extends BaseRequest {

    @Override
    public void onNext(Object entity) {
        ReportLostRateBean lostRateEntity = (ReportLostRateBean) entity;
        String code = lostRateEntity.getCode();
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // If extraParams has no "event" key, get returns null and the log reads "event=null".
            QdJvLog.info("ReportLostRate", "success=> event=" + extraParams.get("event"));
        } else {
            ToastUtils.showWhenDebug("流失率上报失败,状态码异常 " + extraParams.get("event"));
            QdJvLog.error("ReportLostRate", "failed=> event=" + extraParams.get("event") + "; error msg=" + lostRateEntity.getMessage());
        }
    }

    @Override
    public ResponseBody apply(ResponseBody body) throws Exception {
        // OkHttp lets a body be read only once, so after reading it into a string a fresh body
        // with the same content type is returned for parsing.
        String responseBody = body.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBody);
        return ResponseBody.create(body.contentType(), responseBody);
    }

    @Override
    protected String getURLAction() {
        return "api/active/eventReport";
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        // The timestamp is added before signing, so the sign covers it; the value is milliseconds
        // since the epoch.
        requestParam.put("report_time", System.currentTimeMillis() + "");
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
