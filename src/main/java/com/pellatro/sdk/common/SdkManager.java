/*
 * Public entry point a game calls for the SDK: init, login and logout, payment, event reporting,
 * Facebook sharing, face switching, gifts, the float window and Activity lifecycle hooks. Most
 * methods pass their arguments unchanged to the QdSdkManager singleton and add no logic. A few
 * first store a listener in CallbackManager or QdSdkManager, so the later result has a receiver
 * when it arrives. Three methods have empty bodies and do nothing. Apart from its own lazily
 * created instance, the class keeps no state.
 */
package com.pellatro.sdk.common;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.common.callback.IQdFaceBookShareCallback;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.common.callback.IQdGiftResultCallback;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.common.callback.IQdLoginCallback;
import com.pellatro.sdk.common.callback.IQdLogoutCallback;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.common.callback.IQdRegisterCallback;
import com.pellatro.sdk.common.callback.IQdSDKCallback;
import com.pellatro.sdk.common.callback.IQdSwitchAccountCallback;
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.QdInitParams;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.base.handler.BindPhoneHandler;
import com.pellatro.sdk.feature.languages.Languages;
import com.pellatro.sdk.main.QdSdkManager;

import java.math.BigDecimal;
import java.util.Currency;

public class SdkManager {
    /**
     * Shared instance, set by the first getInstance call and returned by every later call.
     */
    private static SdkManager sdkManager = null;

    /**
     * Protected rather than private, so a subclass can be created. getInstance still builds a
     * plain SdkManager.
     */
    protected SdkManager() {

    }

    public static SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    /**
     * @param activity
     * @param initParams 初始化参数
     * @param sdkCallback 回调
     */
    public void init(Activity activity, QdInitParams initParams, IQdSDKCallback sdkCallback){
        // All three arguments go unchanged to QdSdkManager.init. This class keeps no reference to
        // the callback.
        QdSdkManager.getInstance().init(activity, initParams, sdkCallback);
    }

    /**
     * @param loginCallback
     * @param logoutCallback
     * 设置登录登出回调
     */
    public void setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback){
        // Both listeners are handed to QdSdkManager in a single call. A later call replaces them
        // there, not here.
        QdSdkManager.getInstance().setCallback(loginCallback, logoutCallback);
    }

    /**
     * @param callback 邀请码回调
     * 设置邀请接口回调
     */
    public void setInvitationCallback(IQdInvitationCallback callback){
        QdSdkManager.getInstance().setInvitationCallback(callback);
    }

    /**
     * @param registrationCallback 注册回调
     * 设置注册接口回调
     */
    public void setRegisterCallback(IQdRegisterCallback registrationCallback){
        // 空实现
    }

    /**
     * @param switchAccountCallback 切换接口回调
     * 设置切换账号接口回调
     */
    public void setSwitchAccountCallback(IQdSwitchAccountCallback switchAccountCallback){
        // 空实现
    }

    /**
     * 登录
     */
    public void login(){
        // Takes no arguments and returns nothing. The login outcome reaches the game only through
        // the listeners registered earlier.
        QdSdkManager.getInstance().login();
    }

    /**
     * @param payInfoBean 支付实体
     * @param payCallback 支付回调
     * 支付
     */
    public void pay(PayInfoBean payInfoBean, IQdPayCallback payCallback){
        // The callback travels with the order to QdSdkManager. CallbackManager's payment results
        // go to whatever IQdPayCallback is stored there through setPayCallback.
        QdSdkManager.getInstance().pay(payInfoBean, payCallback);
    }

    /**
     * @param roleInfoBean 角色信息实体
     * 上传角色信息
     */
    public void reportRoleInfo(RoleInfoBean roleInfoBean){
        QdSdkManager.getInstance().reportRoleInfo(roleInfoBean);
    }

    /**
     * 注销登录
     */
    public void logout(){
        QdSdkManager.getInstance().logout();
    }

    /**
     * 切换语言
     */
    public void switchLanguage(Languages language){
        QdSdkManager.getInstance().switchLanguage(language);
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        QdSdkManager.getInstance().switchAccount();
    }

    /**
     * @param invitationBaseBean 邀请码实体
     * 邀请码接口
     */
    public void getInvitation(InvitationBaseBean invitationBaseBean){
        QdSdkManager.getInstance().getInvitation(invitationBaseBean);
    }

    /**
     * @param callback 绑定手机状态回调
     * 获取绑定手机状态接口
     */
    public void getBindPhoneStatus(IQdBindPhoneCallback callback){
        // The listener is stored before the request starts, so a reply from BindPhoneHandler finds
        // its receiver already in place.
        QdSdkManager.getInstance().setBindPhoneCallback(callback);
        BindPhoneHandler.getInstance().obtainData();
    }

    /**
     * @param shareText 分享文本
     * @param photoPath 分享图片路径
     * @param authority FileProvider authority
     * @param callback CALLBACK
     * facebook 分享
     */
    public void doFaceBookShare(String shareText, String photoPath, String authority, IQdFaceBookShareCallback callback) {
        // Overload with share text. The two-argument form below sends only the image. In both
        // forms, authority names the FileProvider that exposes photoPath.
        QdSdkManager.getInstance().doFaceBookShare(shareText, photoPath, authority, callback);
    }

    /**
     * @param photoPath 分享图片路径
     * @param authority FileProvider authority
     * @param callback CALLBACK
     * facebook 分享
     */
    public void doFaceBookShare(String photoPath, String authority, IQdFaceBookShareCallback callback) {
        QdSdkManager.getInstance().doFaceBookShare(photoPath, authority, callback);
    }

    /**
     * facebook 订阅
     */
    public void doFacebookSubscribe(String OGID){
        // The id string is passed as given. Nothing here checks it for null or empty values.
        QdSdkManager.getInstance().doFacebookSubscribe(OGID);
    }

    /**
     * @param roleId
     * @param roleLevel
     * @param callback
     * 换脸接口
     */
    public void doFaceSwitch(String roleId, String roleLevel, IQdFaceSwitchCallback callback){
        // The callback is stored in CallbackManager and also passed along. Because of that,
        // getFaceSwitchCallback returns it whatever QdSdkManager does with its own copy. A second
        // call replaces the first callback.
        CallbackManager.getInstance().setFaceSwitchCallback(callback);
        QdSdkManager.getInstance().doFaceSwitch(roleId, roleLevel, callback);
    }

    /**
     * 换脸接口--打开webview
     */
    public void showFaceWebView(){
        QdSdkManager.getInstance().showFaceWebView();
    }

    /**
     * 好评方法
     */
    public void doAssess() {
        QdSdkManager.getInstance().doAssess();
    }

    /**
     * @param eventName 事件名称
     * 事件接口上报
     */
    public void doEventReport(String eventName){
        QdSdkManager.getInstance().doEventReport(eventName);
    }

    /**
     * 注册事件接口
     */
    public void registrationEventReport(){
        QdSdkManager.getInstance().registrationEventReport();
    }

    /**
     * @param price 价格
     * @param currency 币种
     * @param orderId 订单id
     * 预下单接口
     */
    public void beforePayEventReport(BigDecimal price, Currency currency, String orderId){
        // BigDecimal keeps a price such as 4.99 exact instead of rounding it to a binary float.
        // Price, currency and orderId are all forwarded unchanged.
        QdSdkManager.getInstance().beforePayEventReport(price, currency, orderId);
    }

    /**
     * @param price 价格
     * @param currency 币种
     * @param orderId 订单id
     * 下单成功接口
     */
    public void afterPayEventReport(BigDecimal price, Currency currency, String orderId) {
        // Same arguments as beforePayEventReport; use the same orderId to pair the before and
        // after reports of one order.
        QdSdkManager.getInstance().afterPayEventReport(price, currency, orderId);
    }

    /**
     * The body is empty, so all six arguments are ignored and nothing is reported.
     */
    public void doEventTokenReport(String eventName, BigDecimal price, Currency currency, String productId, String token,boolean boMethod){
        //预留
    }

    public void openWebBindPhone(){
        QdSdkManager.getInstance().openWebBindPhone();
    }

    /**
     * 发起新手礼包请求
     * @param payInfoBean
     * @param callback
     */
    public void GoogleRegisterGift(PayInfoBean payInfoBean, IQdGiftResultCallback callback) {
        // The gift callback goes only into CallbackManager and is not passed to QdSdkManager, so
        // the result must be delivered through getGiftResultCallback. A later call replaces it.
        CallbackManager.getInstance().setGiftResultCallback(callback);
        QdSdkManager.getInstance().GoogleRegisterGift(payInfoBean);
    }

    /**
     * 展示浮点
     */
    public void showFloatWindow() {
        QdSdkManager.getInstance().showFloatWindow();
    }

    /**
     * 隐藏浮点
     */
    public void hideFloatWindow() {
        QdSdkManager.getInstance().hideFloatWindow();
    }

    /**
     * @param roleInfoBean 上报角色信息
     */
    public void setGameUserInfo(RoleInfoBean roleInfoBean) {
        QdSdkManager.getInstance().setGameUserInfo(roleInfoBean);
    }

    public void Create(AppCompatActivity activity){
        // Create alone requires an AppCompatActivity. The other lifecycle hooks accept any
        // Activity, and each one forwards it unchanged.
        QdSdkManager.getInstance().Create(activity);
    }

    public void onDestroy(Activity activity){
        QdSdkManager.getInstance().onDestroy(activity);
    }

    public void onStop(Activity activity){
        QdSdkManager.getInstance().onStop(activity);
    }

    public void onResume(Activity activity){
        QdSdkManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity){
        QdSdkManager.getInstance().onPause(activity);
    }

    public void onStart(Activity activity){
        QdSdkManager.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity){
        QdSdkManager.getInstance().onRestart(activity);
    }

    public void onNewIntent(Intent intent){
        QdSdkManager.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // The request code, result code and Intent pass through unchanged, so QdSdkManager
        // receives exactly what the host Activity received.
        QdSdkManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 重启app
     */
    public void restartApp(){
        QdSdkManager.getInstance().restartApp();
    }
}
