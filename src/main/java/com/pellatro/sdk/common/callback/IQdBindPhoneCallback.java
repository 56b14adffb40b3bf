package com.pellatro.sdk.common.callback;

/**
 * Receives the answer to SdkManager.getBindPhoneStatus: whether the logged-in account has a bound
 * phone.
 */
public interface IQdBindPhoneCallback {

    /**
     * 成功
     * @param isBind 是否已绑定手机
     */
    void success(boolean isBind);

    /**
     * 失败
     * @param errorMsg 服务器返回的错误信息
     */
    void fail(String errorMsg);
}
