package com.pellatro.sdk.common.callback;

import com.pellatro.sdk.entity.AccountBean;

/**
 * Callbacks from the SDK to the host game. Per its own contract, other SDK operations should run
 * only after onInitSuccess.
 */
public interface IQdSDKCallback {

    /**
     * 初始化成功回调，初始化成功后才可执行相关操作
     */
    void onInitSuccess();

    /**
     * 初始化失败回调
     * @param code 状态码
     * @param msg 错误信息
     */
    void onInitFailed(int code,String msg);

    /**
     * 切换账号
     */
    void onSwitchAccount();

    /**
     * 注销成功回调
     */
    void onLogoutSuccess();

    /**
     * 登录成功回调
     * @param accountBean 登录的账号信息
     */
    void onLoginSuccess(AccountBean accountBean);

    /**
     * 登录异常
     * @param code 状态码
     * @param msg 错误信息
     */
    void onLoginFailed(int code,String msg);

    /**
     * 申请注册账号
     */
    void onRegisterAccount();
}
