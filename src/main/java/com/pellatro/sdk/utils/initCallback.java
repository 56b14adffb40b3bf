package com.pellatro.sdk.utils;

/**
 * 等待 SDK 初始化结束（成功或超时）后的回调，见 CheckSdkInitUtils.showWaitingDialog
 */
public interface initCallback {

    /**
     * This is called after success and after timeout alike, so it cannot tell which one happened.
     */
    void checkEnd();
}
