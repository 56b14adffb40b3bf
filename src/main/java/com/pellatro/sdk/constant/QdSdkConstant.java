package com.pellatro.sdk.constant;

/**
 * Numeric failure codes. Each constant needs its own value so that callers can tell the failures
 * apart.
 */
public class QdSdkConstant {

    /** sdk 初始化失败 **/
    public static int CODE_SDK_INIT_FAILED = 1;

    /** sdk 登录失败（第三方登录取消或出错） **/
    public static int CODE_SDK_LOGIN_FAILED = 2;
}
