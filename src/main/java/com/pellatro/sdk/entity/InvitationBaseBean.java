/*
 * The game fills this bean: the type chooses which invitation query runs, and the code matters
 * only for BIND. Both fields stay null until they are set.
 */
package com.pellatro.sdk.entity;

/**
 * 功 能 : 邀请码请求实体，由游戏填写后传给 SdkManager.getInvitation
 */
public class InvitationBaseBean {

    /**
     * 邀请请求类型：获取自己的邀请码、邀请统计、绑定好友的邀请码
     */
    public enum InvitationType {
        CODE,
        DETAIL,
        BIND
    }

    /**
     * There is no default, unlike PayInfoBean and RoleInfoBean, so a bean with no type set has
     * null here.
     */
    private InvitationType invitationType;
    // 好友的邀请码，BIND 时使用
    private String invitationCode;

    public InvitationType getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(InvitationType invitationType) {
        this.invitationType = invitationType;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
