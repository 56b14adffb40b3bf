/*
 * Sends invitation-code requests for the logged-in player and the current role. obtainData builds
 * one param map and picks one of three requests by the bean's invitation type. No state is kept
 * between calls.
 */
package com.pellatro.sdk.feature.base.handler;

import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请码：按 InvitationBaseBean 的类型发出请求，结果由请求通过 CallbackManager.getInvitationCallback() 回调给游戏。
 */
public class InvitationHandler {

    private static InvitationHandler sInstance;

    public static InvitationHandler getInstance() {
        if (sInstance == null) {
            sInstance = new InvitationHandler();
        }
        return sInstance;
    }

    private InvitationHandler() {
    }

    public void obtainData(InvitationBaseBean invitationBaseBean) {
        // The logged-in player and the role last set through reportRoleInfo or setGameUserInfo.
        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        params.put("role_id", OnlineUserInfo.getRoleId());
        params.put("server_id", OnlineUserInfo.getServerId());
        // CODE and DETAIL send only the four player and role params, and only BIND adds
        // invitation_code. A type outside these three cases sends no request, and a null type
        // throws NullPointerException at the switch.
        switch (invitationBaseBean.getInvitationType()) {
            case CODE:
                RequestHelper.doPellatroInvitationCode(params);
                break;
            case DETAIL:
                RequestHelper.doPellatroInvitationDetail(params);
                break;
            case BIND:
                params.put("invitation_code", invitationBaseBean.getInvitationCode());
                RequestHelper.doPellatroInvitationBind(params);
                break;
        }
    }
}
