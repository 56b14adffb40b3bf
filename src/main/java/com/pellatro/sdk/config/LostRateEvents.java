package com.pellatro.sdk.config;

/**
 * 统计漏斗埋点事件
 */
public class LostRateEvents {

    //***********国内
    //初始化sdk开始
    public static final String EVENT_START_INIT = "start_init_sdk";
    //初始化sdk成功
    public static final String EVENT_INIT_SDK_SUCC = "init_sdk_success";
    //进入游戏
    public static final String EVENT_ENTER_GAME = "enter_game";
    //第三方游客登录
    public static final String EVENT_VISITOR_LOGIN = "visitor_login";
    //第三方游客登录成功
    public static final String EVENT_VISITOR_LOGIN_SUCC = "visitor_login_success";
    //第三方用户登录
    public static final String EVENT_ACCOUNT_LOGIN = "account_login";
    //第三方用户登录成功
    public static final String EVENT_ACCOUNT_LOGIN_SUCC = "account_login_success";
    //第三方用户注册
    public static final String EVENT_ACCOUNT_REGISTER = "account_register";
    //第三方用户注册成功
    public static final String EVENT_ACCOUNT_REGISTER_SUCC = "account_register_success";
    //打开主界面
    public static final String EVENT_OPEN_MAIN_VIEW = "open_main_view";
    //手机号登录
    public static final String EVENT_PHONE_LOGIN = "phone_login";
    //手机号登录成功
    public static final String EVENT_PHONE_LOGIN_SUCC = "phone_login_success";
    //手机号注册
    public static final String EVENT_PHONE_REGISTER = "phone_register";
    //手机号注册成功
    public static final String EVENT_PHONE_REGISTER_SUCC = "phone_register_success";
    //手机号下一步
    public static final String EVENT_PHONE_NEXT_STEP = "phone_next_step";
    //google登录
    public static final String EVENT_GOOGLE_LOGIN = "google_login";
    //google登录成功
    public static final String EVENT_GOOGLE_LOGIN_SUCC = "google_login_success";
    //google升级
    public static final String EVENT_GOOGLE_UPGRADE = "google_upgrade";
    //google升级成功
    public static final String EVENT_GOOGLE_UPGRADE_SUCC = "google_upgrade_success";
    //fb登录
    public static final String EVENT_FB_LOGIN = "fb_login";
    //fb登录成功
    public static final String EVENT_FB_LOGIN_SUCC = "fb_login_success";
    //fb升级
    public static final String EVENT_FB_UPGRADE = "fb_upgrade";
    //fb升级成功
    public static final String EVENT_FB_UPGRADE_SUCC = "fb_upgrade_success";
    //游客升级
    public static final String EVENT_VISITOR_UPGRADE = "visitor_upgrade";
    //游客升级成功
    public static final String EVENT_VISITOR_UPGRADE_SUCC = "visitor_upgrade_success";


    /**
     * 东南亚
     */
    //初始化sdk开始
    public static final String SE_START_INIT = "start_init_sdk";
    //初始化sdk成功
    public static final String SE_INIT_SDK_SUCC = "init_sdk_success";
    //进入游戏
    public static final String SE_ENTER_GAME = "enter_game";
    //第三方游客登录
    public static final String SE_GUEST_LOGIN = "visitor_login";
    //第三方游客登录成功
    public static final String SE_GUEST_LOGIN_SUCC = "visitor_login_success";
    //邮箱注册
    public static final String SE_EMAIL_REGISTER = "email_register";
    //邮箱注册成功
    public static final String SE_EMAIL_REGISTER_SUCC = "email_register_success";
    //邮箱登录
    public static final String SE_EMAIL_LOGIN = "email_login";
    //邮箱登录成功
    public static final String SE_EMAIL_LOGIN_SUCC = "email_login_success";
    //google登录
    public static final String SE_GOOGLE_LOGIN = "google_login";
    //google登录成功
    public static final String SE_GOOGLE_LOGIN_SUCC = "google_login_success";
    //FB登录
    public static final String SE_FB_LOGIN = "fb_login";
    //FB登录成功
    public static final String SE_FB_LOGIN_SUCC = "fb_login_success";
    //打开主界面
    public static final String SE_OPEN_MAIN_VIEW = "open_main_view";
    //自动登录
    public static final String SE_AUTO_LOGIN = "auto_login";
    //唤醒登录
    public static final String SE_EVOKE_LOGIN = "evoke_login";

}
