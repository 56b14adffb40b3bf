package com.pellatro.sdk.common.callback;

/**
 * Receives the answer to SdkManager.getInvitation, for the kind the InvitationBaseBean asked (the
 * player's code, the invitation statistic, or binding a friend's code).
 */
public interface IQdInvitationCallback {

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
