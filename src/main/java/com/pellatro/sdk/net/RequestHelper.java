/*
 * Offers one static entry point per server call of the SDK. Apart from the empty deprecated
 * doPellatroReportLostRate, each method creates a fresh request object from the net.bl package.
 * When the method takes a map, it copies the caller's entries into that object's extraParams. Some
 * methods also set a flag through setAuto, setGPOrderEntity or setIsRetry. Each then hands the
 * object to RequestUtils.sendRequest together with a bean class from entity.net. No method returns
 * a value or keeps state between calls, so results come only through what sendRequest does with
 * the request and bean class.
 */
package com.pellatro.sdk.net;

import com.pellatro.sdk.entity.net.BeMemberBean;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.entity.net.BindPhoneBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.entity.net.FaceSwitchBean;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.entity.net.InitSdkBean;
import com.pellatro.sdk.entity.net.InvitationBindBean;
import com.pellatro.sdk.entity.net.InvitationCodeBean;
import com.pellatro.sdk.entity.net.InvitationDetailBean;
import com.pellatro.sdk.entity.net.MemberLoginInBean;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.entity.net.PhoneLoginInBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.entity.net.ReportDataBean;
import com.pellatro.sdk.entity.net.ReportRoleBean;
import com.pellatro.sdk.entity.net.ResetPassBean;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.entity.net.SECheckIsBindMailBean;
import com.pellatro.sdk.entity.net.SEFindPasswordBean;
import com.pellatro.sdk.entity.net.SEGuestBindMailBean;
import com.pellatro.sdk.entity.net.SEMailRegisterBean;
import com.pellatro.sdk.entity.net.SEMailVerifyCodeBean;
import com.pellatro.sdk.entity.net.SEMixedLoginBean;
import com.pellatro.sdk.entity.net.SEPhoneBindMailBean;
import com.pellatro.sdk.entity.net.SEReportLostRateBean;
import com.pellatro.sdk.entity.net.SEResetPassBean;
import com.pellatro.sdk.entity.net.SEVisitorLoginBean;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.net.bl.BeMember;
import com.pellatro.sdk.net.bl.BindMail;
import com.pellatro.sdk.net.bl.BindPhone;
import com.pellatro.sdk.net.bl.CheckAccount;
import com.pellatro.sdk.net.bl.FaceSwitch;
import com.pellatro.sdk.net.bl.FindPassByMail;
import com.pellatro.sdk.net.bl.FindPassBySMS;
import com.pellatro.sdk.net.bl.InitSdk;
import com.pellatro.sdk.net.bl.InvitationBind;
import com.pellatro.sdk.net.bl.InvitationCode;
import com.pellatro.sdk.net.bl.InvitationDetail;
import com.pellatro.sdk.net.bl.MemberLoginIn;
import com.pellatro.sdk.net.bl.MemberRegister;
import com.pellatro.sdk.net.bl.Order;
import com.pellatro.sdk.net.bl.PhoneLoginIn;
import com.pellatro.sdk.net.bl.PhoneRegister;
import com.pellatro.sdk.net.bl.Purchase;
import com.pellatro.sdk.net.bl.ReportData;
import com.pellatro.sdk.net.bl.ReportRole;
import com.pellatro.sdk.net.bl.ResetPass;
import com.pellatro.sdk.net.bl.RetrieveCode;
import com.pellatro.sdk.net.bl.SECheckIsBindMail;
import com.pellatro.sdk.net.bl.SEFindPassword;
import com.pellatro.sdk.net.bl.SEGuestBindMail;
import com.pellatro.sdk.net.bl.SEMailRegister;
import com.pellatro.sdk.net.bl.SEMailVerifyCode;
import com.pellatro.sdk.net.bl.SEMixedLoginIn;
import com.pellatro.sdk.net.bl.SEPhoneBindMail;
import com.pellatro.sdk.net.bl.SEReportLostRate;
import com.pellatro.sdk.net.bl.SEResetPass;
import com.pellatro.sdk.net.bl.SEVisitorLoginIn;
import com.pellatro.sdk.net.bl.SocialLoginIn;
import com.pellatro.sdk.net.bl.SocialUpgrade;
import com.pellatro.sdk.net.bl.VisitorLoginIn;
import com.pellatro.sdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

//所有的接口请求都使用该类
public class RequestHelper {

    public static void doPellatroInit() {
        // InitSdk is sent with no caller parameters; whatever it carries is set up by InitSdk
        // itself.
        RequestUtils.sendRequest(new InitSdk(), InitSdkBean.class);
    }

    //游客登录
    public static void doPellatroExperience() {
        // A new VisitorLoginIn is built on every call, so two guest logins never share a request
        // object or its extraParams.
        VisitorLoginIn loginIn = new VisitorLoginIn();
        RequestUtils.sendRequest(loginIn, VisitorLoginBean.class);
    }

    //检测帐号
    public static void doPellatroCheckAccount(Map check_param) {
        CheckAccount checkAccount = new CheckAccount();
        // putAll merges the caller's entries into extraParams; a key already present there is
        // overwritten by the caller's value.
        checkAccount.extraParams.putAll(check_param);
        RequestUtils.sendRequest(checkAccount, CheckAccountBean.class);
    }

    //检索验证码
    public static void doPellatroRetrieveCode(Map retrieve_param) {
        RetrieveCode retrieveCode = new RetrieveCode();
        // The map is copied, not kept, so changing retrieve_param after this call does not alter
        // the request.
        retrieveCode.extraParams.putAll(retrieve_param);
        RequestUtils.sendRequest(retrieveCode, RetrieveCodeBean.class);
    }

    //手机注册
    public static void doPellatroPhoneRegister(Map register_param) {
        PhoneRegister phoneRegister = new PhoneRegister();
        // Registration takes its fields only from register_param; this method adds no key of its
        // own.
        phoneRegister.extraParams.putAll(register_param);
        RequestUtils.sendRequest(phoneRegister, PhoneRegisterBean.class);
    }

    //手机登录
    public static void doPellatroPhoneLoginIn(Map login_param, boolean isRecord) {
        PhoneLoginIn loginIn = new PhoneLoginIn();
        // setAuto runs before sendRequest, so the isRecord flag is already on the request when it
        // is sent.
        loginIn.setAuto(isRecord);
        loginIn.extraParams.putAll(login_param);
        RequestUtils.sendRequest(loginIn, PhoneLoginInBean.class);
    }

    //短信找回密码
    public static void doPellatroFindPassBySMS(Map findPass_param) {
        FindPassBySMS findPassBySMS = new FindPassBySMS();
        // Sent as FindPassBySMS with FindPassBySMSBean; the mail variant below differs only in
        // request and bean class.
        findPassBySMS.extraParams.putAll(findPass_param);
        RequestUtils.sendRequest(findPassBySMS, FindPassBySMSBean.class);
    }

    //邮箱找回密码
    public static void doPellatroFindPassByMail(Map param) {
        FindPassByMail findPassByMail = new FindPassByMail();
        // Uses FindPassByMail; the later doSEMailFindPassword also finds a password by mail but
        // through SEFindPassword and its own bean.
        findPassByMail.extraParams.putAll(param);
        RequestUtils.sendRequest(findPassByMail, FindPassByMailBean.class);
    }

    //账号登录
    public static void doPellatroMemberLoginIn(Map login_param, boolean isRecord) {
        MemberLoginIn loginIn = new MemberLoginIn();
        // Same order as the phone login: setAuto first, then the caller's entries, then the send.
        loginIn.setAuto(isRecord);
        loginIn.extraParams.putAll(login_param);
        RequestUtils.sendRequest(loginIn, MemberLoginInBean.class);
    }

    //账号注册
    public static void doPellatroMemberRegister(Map memberRegister_param) {
        MemberRegister memberRegister = new MemberRegister();
        // Builds MemberRegister from the caller's map alone and expects MemberRegisterBean back.
        memberRegister.extraParams.putAll(memberRegister_param);
        RequestUtils.sendRequest(memberRegister, MemberRegisterBean.class);
    }


    //游客转正
    public static void doPellatroBeMember(Map beMember_param) {
        BeMember beMember = new BeMember();
        // BeMember carries whatever beMember_param holds; no account data is added here.
        beMember.extraParams.putAll(beMember_param);
        RequestUtils.sendRequest(beMember, BeMemberBean.class);
    }

    //重置密码
    public static void doPellatroResetPass(Map resetPass_param) {
        ResetPass resetPass = new ResetPass();
        // ResetPass is the older reset call; doSEResetPassword sends SEResetPass instead.
        resetPass.extraParams.putAll(resetPass_param);
        RequestUtils.sendRequest(resetPass, ResetPassBean.class);
    }

    //绑定邮箱
    public static void doPellatroBindMail(Map bindMail_param) {
        BindMail bindMail = new BindMail();
        // Uses BindMail, separate from the SE phone and guest mail binding requests further down.
        bindMail.extraParams.putAll(bindMail_param);
        RequestUtils.sendRequest(bindMail, BindMailBean.class);
    }


    //第三方账号登录
    public static void doPellatroSocialAccountLogin(Map login_param) {
        SocialLoginIn loginIn = new SocialLoginIn();
        // Social login passes no auto flag, unlike the phone, member and mixed logins.
        loginIn.extraParams.putAll(login_param);
        RequestUtils.sendRequest(loginIn, SocialLoginInBean.class);
    }
    // 第三方账号升级
    public static void doPellatroSocialAccountUpgrade(Map<String,String> params) {
        SocialUpgrade socialUpgrade = new SocialUpgrade();
        // The upgrade reuses SocialLoginInBean as its bean class, the same one the social login
        // above passes.
        socialUpgrade.extraParams.putAll(params);
        RequestUtils.sendRequest(socialUpgrade, SocialLoginInBean.class);
    }
    // 普通下单
    public static void doPellatroOrder(Map orderDetail_param) {
        Order orderDetail = new Order();
        // Order and Purchase are two separate requests; this one sends Order with OrderBean.
        orderDetail.extraParams.putAll(orderDetail_param);
        RequestUtils.sendRequest(orderDetail, OrderBean.class);
    }

    //提交订单
    public static void doPellatroPurchase(Map submitOrder_param) {
        Purchase purchase = new Purchase();
        // This variant sets neither the billing purchase nor the retry flag, so Purchase keeps
        // whatever defaults it has for them.
        purchase.extraParams.putAll(submitOrder_param);
        RequestUtils.sendRequest(purchase, PurchaseBean.class);
    }

    /**
     * Variant of doPellatroPurchase that also attaches the Google Play billing Purchase and sets the
     * retry flag from isUseApp; neither value is added to extraParams.
     */
    public static void doPellatroPurchase2(Map submitOrder_param, com.android.billingclient.api.Purchase orderEntity, boolean isUseApp) {
        Purchase purchase = new Purchase();
        purchase.extraParams.putAll(submitOrder_param);
        // Both setters run after the map is copied and before sending, so the request goes out
        // with them already set.
        purchase.setGPOrderEntity(orderEntity);
        purchase.setIsRetry(isUseApp);
        RequestUtils.sendRequest(purchase, PurchaseBean.class);
    }

    //上报角色信息
    public static void doPellatroReportRole(Map reportRole_param) {
        ReportRole reportRole = new ReportRole();
        // Role details come entirely from reportRole_param.
        reportRole.extraParams.putAll(reportRole_param);
        RequestUtils.sendRequest(reportRole, ReportRoleBean.class);
    }

    //获取邀请码
    public static void doPellatroInvitationCode(Map invitationCode_param) {
        InvitationCode invitationCode = new InvitationCode();
        // The code request and the detail request below share this shape and differ only in
        // request and bean class.
        invitationCode.extraParams.putAll(invitationCode_param);
        RequestUtils.sendRequest(invitationCode, InvitationCodeBean.class);
    }

    //获取邀请信息
    public static void doPellatroInvitationDetail(Map invitationDetail_param) {
        InvitationDetail invitationDetail = new InvitationDetail();
        // InvitationDetail is sent with InvitationDetailBean and the caller's map.
        invitationDetail.extraParams.putAll(invitationDetail_param);
        RequestUtils.sendRequest(invitationDetail, InvitationDetailBean.class);
    }

    //邀请好友绑定
    public static void doPellatroInvitationBind(Map invitationBind_param) {
        InvitationBind invitationBind = new InvitationBind();
        // Binding with an invitation uses InvitationBind and copies invitationBind_param
        // unchanged.
        invitationBind.extraParams.putAll(invitationBind_param);
        RequestUtils.sendRequest(invitationBind, InvitationBindBean.class);
    }

    //绑定手机号
    public static void doPellatroBindPhoneCode(Map bindPhone_param) {
        BindPhone bindPhone = new BindPhone();
        // Despite the method name, this sends BindPhone with BindPhoneBean.
        bindPhone.extraParams.putAll(bindPhone_param);
        RequestUtils.sendRequest(bindPhone, BindPhoneBean.class);
    }

    //获取人脸识别、实名注册等开关
    public static void doPellatroFaceSwitch(Map faceSwitch_param) {
        FaceSwitch faceSwitch = new FaceSwitch();
        // FaceSwitch sends the caller's map; whatever switches come back are handled outside this
        // method.
        faceSwitch.extraParams.putAll(faceSwitch_param);
        RequestUtils.sendRequest(faceSwitch, FaceSwitchBean.class);
    }

    //上报用户数据
    public static void doPellatroReportData(Map reportData_param) {
        ReportData reportData = new ReportData();
        // ReportData carries only the caller's entries.
        reportData.extraParams.putAll(reportData_param);
        RequestUtils.sendRequest(reportData, ReportDataBean.class);
    }

    //上报率
    @Deprecated
    public static void doPellatroReportLostRate(String step) {
    }

    /**
     * 上报界面阶段
     */
    public static void doSEReportLostRate(String event) {
        // Wraps the single string into a map under the key event, so doSEReportLostRate("x") sends
        // extraParams {event=x}.
        Map<String, String> extra = new HashMap<>();
        extra.put("event", event);
        SEReportLostRate reportLostRate = new SEReportLostRate();
        reportLostRate.extraParams.putAll(extra);
        RequestUtils.sendRequest(reportLostRate, SEReportLostRateBean.class);
    }

    /**
     * 混合登录
     */
    public static void doSEMixedLogin(Map loginInfo, boolean isRecord) {
        SEMixedLoginIn loginIn = new SEMixedLoginIn();
        // Mixed login follows the same order as the other logins that carry isRecord: setAuto,
        // then the map, then the send.
        loginIn.setAuto(isRecord);
        loginIn.extraParams.putAll(loginInfo);
        RequestUtils.sendRequest(loginIn, SEMixedLoginBean.class);
    }

    /**
     * 邮箱注册
     */
    public static void doSEMailRegister(Map mailRegisterInfo) {
        SEMailRegister mailRegister = new SEMailRegister();
        // Mail registration uses SEMailRegister and SEMailRegisterBean, separate from the member
        // and phone registration calls above.
        mailRegister.extraParams.putAll(mailRegisterInfo);
        RequestUtils.sendRequest(mailRegister, SEMailRegisterBean.class);
    }

    /**
     * 邮箱找回密码
     */
    public static void doSEMailFindPassword(Map findPasswordInfo) {
        SEFindPassword findPassword = new SEFindPassword();
        // findPasswordInfo is merged as is; no key is added or checked here.
        findPassword.extraParams.putAll(findPasswordInfo);
        RequestUtils.sendRequest(findPassword, SEFindPasswordBean.class);
    }

    /**
     * 手机绑定邮箱
     */
    public static void doSEPhoneBindMail(Map phoneBindMailParam) {
        SEPhoneBindMail phoneBindMail = new SEPhoneBindMail();
        // Binds a mail to a phone account through SEPhoneBindMail.
        phoneBindMail.extraParams.putAll(phoneBindMailParam);
        RequestUtils.sendRequest(phoneBindMail, SEPhoneBindMailBean.class);
    }

    /**
     * 游客绑定邮箱
     */
    public static void doSEGuestBindMail(Map bindMailParam) {
        SEGuestBindMail guestBindMail = new SEGuestBindMail();
        // The guest variant of mail binding, sent as SEGuestBindMail.
        guestBindMail.extraParams.putAll(bindMailParam);
        RequestUtils.sendRequest(guestBindMail, SEGuestBindMailBean.class);
    }


    /**
     * 邮件验证码
     */
    public static void doSEMailVerifyCode(Map codeParam) {
        SEMailVerifyCode verifyCode = new SEMailVerifyCode();
        // Requests a mail verification code with whatever codeParam holds.
        verifyCode.extraParams.putAll(codeParam);
        RequestUtils.sendRequest(verifyCode, SEMailVerifyCodeBean.class);
    }

    /**
     * 重置密码
     */
    public static void doSEResetPassword(Map resetPass) {
        SEResetPass seResetPass = new SEResetPass();
        // The caller's map goes into SEResetPass, expecting SEResetPassBean back.
        seResetPass.extraParams.putAll(resetPass);
        RequestUtils.sendRequest(seResetPass, SEResetPassBean.class);
    }

    /**
     * 游客登录
     */
    public static void doSEVisitorLogin() {
        // Like doPellatroExperience, this sends no caller parameters.
        SEVisitorLoginIn visitorLoginIn = new SEVisitorLoginIn();
        // A new SEVisitorLoginIn is created per call, like the older guest login.
        RequestUtils.sendRequest(visitorLoginIn, SEVisitorLoginBean.class);
    }

    /**
     * 判断是否绑定邮箱
     */
    public static void doSECheckIsBindMail(Map checkParam) {
        SECheckIsBindMail checkIsBindMail = new SECheckIsBindMail();
        // The check request sends only the entries of checkParam.
        checkIsBindMail.extraParams.putAll(checkParam);
        RequestUtils.sendRequest(checkIsBindMail, SECheckIsBindMailBean.class);
    }

}
