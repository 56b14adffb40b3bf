/*
 * Holds one account as plain string fields with getters and setters, for every login kind listed
 * in AccountType. The list adapters read it for their rows: the member list shows userName, and
 * the phone list shows "+" with phoneAreaCode and phoneNumber. MainActivity reads userId on login.
 * toString lists most fields for logging.
 */
package com.pellatro.sdk.entity;

/**
 * 功 能 : 账号信息，本地保存与登录成功回调给游戏
 */
public class AccountBean {

    /**
     * 账号类型，getType() 为保存和上报的类型值
     */
    public enum AccountType {

        VISITOR("visitor"), // 游客
        MEMBER("member"), // 游戏账号
        PHONE("phone"), // 手机号
        FACEBOOK("facebook"),
        GOOGLE("google"),
        TWITTER("twitter");

        /**
         * The lowercase text that getType returns, for example "phone" for PHONE.
         */
        private String type;

        AccountType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private String userId;
    private String userName;
    private String userPassword;
    /**
     * Stored as a string, not as AccountType, so compare it with AccountType.PHONE.getType() and
     * not with the constant itself; unset it is null.
     */
    private String accountType;
    /**
     * Shown with phoneAreaCode by SpinnerArrayAdapter_PhoneAccount; a null prints as "null" in
     * that row.
     */
    private String phoneNumber;
    private String phoneAreaCode;
    /**
     * Times are kept as strings; nothing in this class parses or checks their format.
     */
    private String loginTime;
    private String userToken;
    private String gameId;
    private String createTime;
    private String channelId;
    private String overTime;
    private String mailAddress;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    @Override
    public String toString() {
        // userPassword and userToken are left out, so a logged AccountBean shows neither of them.
        return "AccountBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneAreaCode='" + phoneAreaCode + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", gameId='" + gameId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", channelId='" + channelId + '\'' +
                ", overTime='" + overTime + '\'' +
                ", mailAddress='" + mailAddress + '\'' +
                '}';
    }
}
