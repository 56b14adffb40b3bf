package com.pellatro.sdk.common.callback;

/**
 * Receives the answer to SdkManager.doFaceSwitch: the face-login switches the server sets for the
 * role.
 */
public interface IQdFaceSwitchCallback {

    /**
     * 成功
     * @param result 服务器返回的 data (JSON 文本)
     */
    void success(String result);

    /**
     * 失败
     * @param errorMsg 服务器返回的错误信息
     */
    void fail(String errorMsg);
}
