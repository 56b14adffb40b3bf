package com.pellatro.sdk.common.callback;

/**
 * Receives the outcome of a Facebook share; errorMsg in fail carries the failure text.
 */
public interface IQdFaceBookShareCallback {

    /**
     * 成功
     */
    void success();

    /**
     * 取消
     */
    void cancel();

    /**
     * 分享异常
     * @param errorMsg 错误信息
     */
    void fail(String errorMsg);
}
