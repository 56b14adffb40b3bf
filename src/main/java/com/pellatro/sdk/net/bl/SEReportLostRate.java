/*
 * Reports an event to the server for statistics. getURLParam merges the common params with
 * extraParams, stamps the report time and signs the whole map. onNext only writes a log line that
 * names the event taken from extraParams, so neither success nor failure reaches the UI or the
 * EventBus.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SEReportLostRateBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报接口，用于统计和埋点
 */
public class SEReportLostRate extends BaseRequest {
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(this.extraParams);
        // Put after extraParams, so any caller-supplied report_time is overwritten. The value is
        // the current time in milliseconds as a decimal string, and it is added before signing so
        // the sign covers it.
        params.put("report_time", System.currentTimeMillis() + "");

        String sign = RequestUtils.buildSign(params, SdkConfig.getgLoginKey());
        params.put("sign", sign);
        return params;
    }

    @Override
    public void onNext(Object t) {
        SEReportLostRateBean lostRateBean = (SEReportLostRateBean) t;
        if (lostRateBean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            QdJvLog.info("SEReportLostRate", "success=> event=" + extraParams.get("event"));
        } else {
            QdJvLog.error("SEReportLostRate", "failed=> event=" + extraParams.get("event") + "; error msg=" + lostRateBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return "api/active/eventReportV2";
    }
}
