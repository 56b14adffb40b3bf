/*
 * Sends the bind-phone status query for the logged-in account. The singleton keeps no state of its
 * own, and each obtainData call reads OnlineUserInfo at the moment it runs.
 */
package com.pellatro.sdk.feature.base.handler;

import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机绑定状态：询问服务器当前登录的账号是否已绑定手机，结果由请求通过 CallbackManager.getBindPhoneCallback() 回调给游戏。
 */
public class BindPhoneHandler {

    private static BindPhoneHandler sInstance;

    public static BindPhoneHandler getInstance() {
        if (sInstance == null) {
            sInstance = new BindPhoneHandler();
        }
        return sInstance;
    }

    private BindPhoneHandler() {
    }

    /**
     * Call this only after login: the map holds whatever OnlineUserInfo currently has, and null
     * values are passed on as they are.
     */
    public void obtainData() {
        Map<String, String> params = new HashMap<>();
        params.put("login_type", OnlineUserInfo.loginType);
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        RequestHelper.doPellatroBindPhoneCode(params);
    }
}
