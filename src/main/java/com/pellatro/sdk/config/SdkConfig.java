/*
 * Holds SDK-wide settings as private static fields behind static getters and setters, shared by
 * all callers in the process without locking. The float-window, debug and pay-event flags start
 * false, the csrf token starts as "default", and most strings start as "". Language, the
 * third-party login list and both config maps stay null until their setters run, so code that
 * reads them must handle null. Getters return the stored array or map itself, so a caller that
 * changes it changes the shared setting.
 */
package com.pellatro.sdk.config;

import java.util.HashMap;

public class SdkConfig {
    //SDK版本号
    public static final String CONSTANT_SDK_VERSION = "1.0.1.9";

    //是否显示悬浮窗，默认不显示
    private static boolean showFloatWindow = false;
    //是否上报支付事件
    private static boolean isOpenReportPayEvent;

    /**
     * Starts false, so the float window stays hidden unless setShowFloatWindow(true) runs.
     */
    public static boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public static void setShowFloatWindow(boolean showFloatWind) {
        showFloatWindow = showFloatWind;
    }

    public static boolean isOpenReportPayEvent() {
        return isOpenReportPayEvent;
    }

    /**
     * Takes a Boolean that is unboxed on assignment. Passing null throws NullPointerException
     * instead of storing false.
     */
    public static void setIsReportPayEvent(Boolean isReport) {
        isOpenReportPayEvent = isReport;
    }

    //第三方登录方式
    private static String[] thirdPartyLogin;

    public static String[] getThirdPartyLogin() {
        return thirdPartyLogin;
    }

    /**
     * Keeps the caller's array reference as it is, so later changes the caller makes to that array
     * show through getThirdPartyLogin.
     */
    public static void setThirdPartyLogin(String[] thirdPartyLogin) {
        SdkConfig.thirdPartyLogin = thirdPartyLogin;
    }

    // 是否调试模式，默认 false
    private static boolean debugState = false;

    public static boolean isDebugState() {
        return debugState;
    }

    public static void setDebugState(boolean state) {
        debugState = state;
    }

    /**
     * Starts as "default" rather than null, so a read before setCsrfToken runs returns that text.
     */
    private static String csrfToken = "default";

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static void setCsrfToken(String token) {
        csrfToken = token;
    }

    /**
     * 语言适配
     */
    private static String language ;
    //设置语言
    public static void setLanguage(String code){
        language = code;
    }

    //获取语言
    public static String getLanguage(){
        return language;
    }

    //谷歌登录Key
    private static String gLoginKey = "";

    public static String getgLoginKey() {
        return gLoginKey;
    }

    public static void setgLoginKey(String loginKey) {
        gLoginKey = loginKey;
    }

    //gGameId
    private static String gGameId = "";

    public static String getgGameId() {
        return gGameId;
    }

    public static void setgGameId(String gameId) {
        gGameId = gameId;
    }

    //gGameName
    private static String gGameName = "";

    public static String getgGameName() {
        return gGameName;
    }

    public static void setgGameName(String gameName) {
        gGameName = gameName;
    }

    //gChannelId
    private static String gChannelId = "";

    public static String getgChannelId() {
        return gChannelId;
    }

    public static void setgChannelId(String channelId) {
        gChannelId = channelId;
    }


    //安卓评论地址url
    private static String andReviewUrl = "";
    public static String getAndReviewUrl() {
        return andReviewUrl;
    }

    public static void setAndReviewUrl(String url) {
        andReviewUrl = url;
    }


    private static String contact_us_url = "";

    public static String getContact_us_url() {
        return contact_us_url;
    }

    public static void setContact_us_url(String contact_us_url) {
        SdkConfig.contact_us_url = contact_us_url;
    }

    //adjust  参数
    private static HashMap<String, String> adjust_config ;

    public static HashMap<String, String> getAdjust_config() {
        return adjust_config;
    }

    /**
     * The map is kept by reference: changing it after this call changes what getAdjust_config
     * returns.
     */
    public static void setAdjust_config(HashMap<String, String> adjust_config) {
        SdkConfig.adjust_config = adjust_config;
    }

    private static String  pre_register_pid  = "";

    public static String getPre_register_pid() {
        return pre_register_pid;
    }

    public static void setPre_register_pid(String pre_register_pid) {
        SdkConfig.pre_register_pid = pre_register_pid;
    }

    private static HashMap<String, Object> report_config ;

    public static HashMap<String, Object> getReport_config() {
        return report_config;
    }

    /**
     * Same by-reference rule as the adjust map: the stored report map is the caller's own object.
     */
    public static void setReport_config(HashMap<String, Object> report_config) {
        SdkConfig.report_config = report_config;
    }


}
