/*
 * Fetches the role's face-recognition and real-name switches and hands them to the game's
 * IQdFaceSwitchCallback, which is looked up from CallbackManager only once the answer arrives.
 * Instead of typed fields, the whole data value is passed on as text, so the game parses it
 * itself.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.FaceSwitchBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取人脸识别、实名注册等开关 for the role.
 * The answer's data (as JSON text) or its message goes to the game's IQdFaceSwitchCallback.
 */
public class FaceSwitch extends BaseRequest {
    @Override
    public void onNext(Object entity) {
        FaceSwitchBean switchBean = (FaceSwitchBean) entity;
        String code = switchBean.getCode();
        IQdFaceSwitchCallback callback = CallbackManager.getInstance().getFaceSwitchCallback();
        // No registered callback means the answer, success or failure, is discarded without a
        // toast.
        if (callback == null) {
            return;
        }
        if (code.equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // If opt returns null, String.valueOf gives the game the text null instead of
            // throwing.
            callback.success(String.valueOf(switchBean.opt("data")));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            callback.fail(switchBean.getMessage());
        }
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_FACEPICTURE_FACESWITCH;
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> requestParam = new HashMap<>();
        /* 基础公共参数 */
        Map<String, String> baseCommonParams = RequestParamsUtils.getBaseCommonParams();
        // extraParams are added after the common ones so they override shared keys; the sign is
        // computed over the merged map.
        requestParam.putAll(baseCommonParams);
        /* 额外参数 */
        requestParam.putAll(extraParams);
        /* sign */
        String sign = RequestUtils.buildSign(requestParam, SdkConfig.getgLoginKey());
        requestParam.put("sign", sign);
        return requestParam;
    }
}
