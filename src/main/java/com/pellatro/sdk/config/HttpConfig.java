package com.pellatro.sdk.config;

/**
 * Endpoint paths are relative and are meant to be appended to PELLATRO_DOMAIN, which already ends
 * in "/".
 */
public class HttpConfig {

    //全局 请求前缀
    public static final String PELLATRO_DOMAIN = "https://api.sdk.example/";

    //发送修改密码用的邮箱验证码
    public static final String SE_MAIL_VERIFY_CODE = "api/user/sendEmailCodeForPwd";

    /**
     * Stored as the text "1" rather than an int, so a match against a response code has to compare
     * strings with equals. An integer code from a parsed response would need converting to text
     * first.
     */
    public static final String ILLEGAL_PHONENUM_CODE = "1";
    /**
     * The text "0", compared the same way as the constant above. Because it is a String, using ==
     * against a value read from a response compares references, so it may not match even when the
     * text is equal.
     */
    public static final String NORMAL_STATUS_CODE = "0";


    //通用协议 h5
    public static final String CONSTANT_REGISTER_PROTOCOL_URL = "page/register_protocol.html";



     /*--------------------------------------关键接口--------------------------------------*/
    /**
     * 报告打点数据
     */
    public static final String PELLATRO_REPORTDATA = "api/active/reportData";

    /**
     * 邀请绑定
     */
    public static final String PELLATRO_INVITATION_BIND = "api/invitation/bindInvitation";

    /**
     * 初始化
     */
    public static final String PELLATRO_INIT = "api/init/config";

    /**
     * 游客登录
     */
    public static final String PELLATRO_VISITOR_LOGIN = "api/visitor/login";

    /**
     * 游客注册
     */
    public static final String PELLATRO_BE_MEMBER = "api/visitor/becomeMember";

    /**
     * 会员登录
     */
    public static final String PELLATRO_MEMBER_LOGIN_IN = "api/user/login";

    /**
     * 会员注册
     */
    public static final String PELLATRO_MEMBER_REGISTER = "api/user/register";

    /**
     * 会员找回密码
     */
    public static final String PELLATRO_FIND_PASS = "api/user/findPassword";

    /**
     * 会员修改密码
     */
    public static final String PELLATRO_RESET_PASS = "api/user/changePassword";

    /**
     * 获取手机绑定状态
     */
    public static final String PELLATRO_BIND_PHONE_STATUS = "api/phone/getBindPhoneStatus";

    /**
     * 手机登录
     */
    public static final String PELLATRO_PHONE_LOGIN_IN = "api/phone/login";

    /**
     * 手机注册
     */
    public static final String PELLATRO_PHONE_REGISTER = "api/phone/register";

    /**
     * 发送验证码
     */
    public static final String PELLATRO_SEND_SMS = "api/phone/sendSms";

    /**
     * 绑定邮箱
     */
    public static final String PELLATRO_BIND_MAIL = "api/user/bindEmail";

    /**
     * 检测账号
     */
    public static final String PELLATRO_CHECK_ACCOUNT = "api/user/checkAccount";

    /**
     * 社交登录
     */
    public static final String PELLATRO_SOCIAL_LOGIN = "api/social/login";

    /**
     * 社交注册
     */
    public static final String PELLATRO_SOCIAL_BECOMEMEMBER = "/api/user/becomeMember";

    /**
     * 创建订单
     */
    public static final String PELLATRO_ORDER = "api/charge/google";

    /**
     * 谷歌支付回调通知
     */
    public static final String PELLATRO_PURCHASE = "notify/googlePay/callback";

    /**
     * 上报漏斗数据
     */
    public static final String PELLATRO_REPORT_LOST_RATE = "api/active/eventReport";

    /**
     * 邀请统计
     */
    public static final String PELLATRO_INVITATION_DETAIL = "api/invitation/statistic";

    /**
     * 获取邀请码
     */
    public static final String PELLATRO_INVITATION_CODE = "api/invitation/getCode";

    /**
     * 人脸登录配置接口
     */
    public static final String PELLATRO_FACEPICTURE_INDEX = "api/FacePicture/index";

    /**
     * 报告角色信息接口
     */
    public static final String PELLATRO_REPORT_ROLE = "api/role/report";

    /**
     * 切换账号人脸登录开关设置
     */
    public static final String PELLATRO_FACEPICTURE_FACESWITCH = "api/FacePicture/FaceSwitch";

    /**
     * 浮标信息
     */
    public static final String PELLATRO_FLOATWIN_INDEX = "api/floatwin/index";



     /*--------------------------------------东南亚接口--------------------------------------*/

    /**
     * 东南亚上报漏斗数据
     */
    public static final String SE_REPORT_LOST_RATE = "api/active/eventReportV2";

    /**
     * 东南亚邮箱注册
     */
    public static final String SE_EMAIL_REGISTER = "api/user/emailRegister";

    /**
     * 邮箱找回密码
     */
    public static final String SE_EMAIL_FIND_PASSWORD = "api/user/emailFindPwd";

    /**
     * 邮箱修改密码
     */
    public static final String SE_MAIL_RESET_PASS = "api/user/updPwdByEmail";

    /**
     * 检测是否绑定邮箱
     */
    public static final String SE_CHECK_IS_BIND_MAIL = "api/user/checkIsBindEmail";

    /**
     * 账号绑定邮箱
     */
    public static final String SE_USER_BIND_EMAIL = "api/user/userBindEmail";

    /**
     * 普通游客登录
     */
    public static final String SE_UNLIMITED_VISITOR_LOGIN = "/api/visitor/unlimitedLogin";

    /**
     * 混合登录
     */
    public static final String SE_MIXED_LOGIN = "api/user/mixedLogin";
}
