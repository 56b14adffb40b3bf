/*
 * Holds the SDK start-up settings as a mutable bean: a debug flag, game and channel ids, a login
 * key, a game name and a pay-event reporting flag. Strings start as empty and flags as false, so
 * an unset field reads "" rather than null. Setters store any value, null included, without
 * checks.
 */
package com.pellatro.sdk.entity;

public class QdInitParams {

    /**
     * 是否开启日志打印
     */
    private boolean debug = false;

    /**
     * gameId 主要用来区分游戏
     */
    private String gameID = "";

    /**
     * 登录 key
     */
    private String loginKey = "";

    /**
     * 游戏名称
     */
    private String gameName = "";

    /**
     * 渠道ID
     */
    private String channelID = "";

    /**
     * 是否开启上报支付事件
     */
    private boolean isOpenReportPayEvent = false;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public boolean isOpenReportPayEvent() {
        return isOpenReportPayEvent;
    }

    /**
     * With the bean-style names isOpenReportPayEvent and setOpenReportPayEvent, the property is
     * openReportPayEvent.
     */
    public void setOpenReportPayEvent(boolean openReportPayEvent) {
        isOpenReportPayEvent = openReportPayEvent;
    }

    @Override
    public String toString() {
        // Prints every field, loginKey included, under the label InitParams.
        return "InitParams{" +
                "debug=" + debug +
                ", gameID='" + gameID + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", gameName='" + gameName + '\'' +
                ", channelID='" + channelID + '\'' +
                ", isOpenReportPayEvent=" + isOpenReportPayEvent +
                '}';
    }
}
