package com.pellatro.sdk.constant;

public class QdSdkConstant {

    /** sdk 初始化失败 **/
    public static int CODE_SDK_INIT_FAILED = 1;
}
