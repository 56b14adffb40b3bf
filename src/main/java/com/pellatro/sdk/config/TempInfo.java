/*
 * Carries user input and flags between the screens of the login, registration, password-recovery
 * and mail-binding flows, as public static fields with no methods. Nothing here resets them.
 * Strings start null and booleans start false, and each field keeps its last value until a flow
 * overwrites it, so a screen may read input left from an earlier attempt.
 */
package com.pellatro.sdk.config;

import com.pellatro.sdk.entity.AccountBean;

public class TempInfo {
    //记录手机号和区号用来请求验证码
    public static String tempPhoneNumber;
    /**
     * Read together with tempPhoneNumber, and both are needed to request the code.
     */
    public static String tempAreaCode;

    //手机登录时填写的密码
    public static String phoneLoginPassword;

    //请求修改密码页面的类型（手机号 or 邮箱）
    public static boolean isPhoneResetPass;

    //记录账号支持绑定邮箱的账号
    public static String supportBindMailAccount;
    /**
     * Flag paired with supportBindMailAccount. The two are separate fields, so updating one does
     * not update the other.
     */
    public static boolean isSupportBindMail;

    //账号登录时 可切换 手机号和邮箱的账号
    public static String supportResetPassAccount;

    //是否是手机直接绑定邮箱（手机号的验证码直接绑定邮箱）
    public static boolean isPhoneBindMail;

    //游客绑定邮箱时填写的密码
    public static String guestBindMailPassword;

    //是否检测过会员账号
    public static boolean isMemberCheckAccount;
    //是否有支持检测会员账号的账号
    public static boolean isSupportMemberCheckAccount;
    //是否有支持检测手机账号的账号
    public static boolean isSupportPhoneCheckAccount;

    //会员注册时填写账号和邮箱
    public static String memberRegisterMail;
    //会员注册时填写密码
    public static String memberRegisterPassword;

    //会员登录时填写密码
    public static String memberLoginPassword;

    //游客升级会员时填写密码
    public static String beMemberPassword;
    //手机注册时填写密码
    public static String phoneRegisterPassword;

    //社交账号名称
    public static String socialAccountName;

    //社交账号类型
    public static AccountBean.AccountType socialAccountType;

    //会员找回密码时是否需要区分 手机号和邮箱
    public static boolean isMemberFindPass;

    //会员找回密码时记录填写的账号，用于前后页面跳转时保持显示
    public static String memberFindPassAccount;

    //会员找回密码时记录填写的账号类型
    public static String memberFindPassAccountType;
}
