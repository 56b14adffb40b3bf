/*
 * Holds the SDK's single set of listener objects and turns internal events (init, login, logout,
 * payment and Facebook share) into calls on them. Internal flows call methods such as
 * pellatroLoginSuccess or pellatroPayFail. These close any open dialog, update shared login state,
 * and then forward the event to whichever listener was registered last. The context and the
 * listeners are plain fields on one lazily created instance, so each setter replaces the earlier
 * value. An event whose listener is null is only logged. Payment results pass the stored context
 * to GooglePayer, so setContext should come first.
 */
package com.pellatro.sdk.common;

import android.content.Context;

import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.common.callback.IQdFaceBookShareCallback;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.common.callback.IQdGiftResultCallback;
import com.pellatro.sdk.common.callback.IQdInitCallback;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.common.callback.IQdSDKCallback;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.constant.QdSdkConstant;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.pay.GooglePayer;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

public class CallbackManager {
    private String TAG = CallbackManager.class.getSimpleName();

    /**
     * The only instance, created by the first getInstance call.
     */
    private static CallbackManager callbackManager = null;
    /**
     * Passed to GooglePayer.getInstance on every payment result. It stays null until setContext
     * runs.
     */
    private Context mContext;
    /**
     * Read by the three payment result methods. While it is null, those methods close the payment
     * dialog and report nothing.
     */
    private IQdPayCallback mPayCallback = null;
    private IQdInitCallback mInitCallback;
    private IQdInvitationCallback mInvitationCallback;
    private IQdBindPhoneCallback mBindPhoneCallback;
    private IQdFaceSwitchCallback mFaceSwitchCallback;
    private IQdGiftResultCallback mGiftResultCallback;
    private IQdFaceBookShareCallback faceBookShareCallback;
    /**
     * Receives the init, login, logout, switch and register events. The Facebook share events go
     * to faceBookShareCallback instead.
     */
    private IQdSDKCallback sdkCallback;

    /**
     * Private, so every caller goes through getInstance and shares one object.
     */
    private CallbackManager(){

    }

    /**
     * Builds the instance on the first call and returns that same object on each later call.
     */
    public static CallbackManager getInstance() {
        if (callbackManager == null) {
            callbackManager = new CallbackManager();
        }
        return callbackManager;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setPayCallback(IQdPayCallback payCallback) {
        this.mPayCallback = payCallback;
    }

    public void pellatroLoginSuccess(AccountBean accountBean) {
        // The dialog is closed and OnlineUserInfo is filled before the listener hears of the
        // login, so the user data is already stored when the game reacts.
        ViewManager.getInstance().dismissDialog();
        OnlineUserInfo.fillUserInfo(accountBean);

        // 设置一键登录标记
        if (!accountBean.getAccountType().equals(AccountBean.AccountType.VISITOR.getType())) {
            // The one-click flag changes only for non-visitor accounts and only while the stored
            // value is still "DEFAULT". For example, a visitor login leaves "DEFAULT" in place, a
            // later account login writes "true", and logins after that leave "true" as it is.
            if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN).equals("DEFAULT")) {
                SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN, "true");
            }
        }
        onLoginSuccess(accountBean);
    }

    public void pellatroLogoutSuccess() {
        // Only the listener is told. OnlineUserInfo and the open dialogs are left as they are.
        onLogoutSuccess();
    }

    public void pellatroPaySuccess() {
        // Each payment result closes the GooglePayer dialog before the null check, so the dialog
        // closes even when no pay callback is registered.
        GooglePayer.getInstance(mContext).dismissDialog();
        if (mPayCallback != null) {
            mPayCallback.success();
        }
    }

    public void pellatroPayFail(String msg) {
        GooglePayer.getInstance(mContext).dismissDialog();
        if (mPayCallback != null) {
            mPayCallback.fail(msg);
        }
    }

    /**
     * Payment-cancel path: it mirrors pellatroPayFail but calls cancel on the listener.
     */
    public void adjuicePayCancel(String msg) {
        GooglePayer.getInstance(mContext).dismissDialog();
        if (mPayCallback != null) {
            mPayCallback.cancel(msg);
        }
    }

    public void setInvitationCallback(IQdInvitationCallback callback){
        this.mInvitationCallback = callback;
    }

    public IQdInvitationCallback getInvitationCallback() {
        return mInvitationCallback;
    }

    public void setBindPhoneCallback(IQdBindPhoneCallback callback){
        this.mBindPhoneCallback = callback;
    }

    public IQdBindPhoneCallback getBindPhoneCallback() {
        return mBindPhoneCallback;
    }

    public void setFaceSwitchCallback(IQdFaceSwitchCallback callback){
        this.mFaceSwitchCallback = callback;
    }

    public IQdFaceSwitchCallback getFaceSwitchCallback() {
        return mFaceSwitchCallback;
    }

    public void setGiftResultCallback(IQdGiftResultCallback callback){
        this.mGiftResultCallback = callback;
    }

    public IQdGiftResultCallback getGiftResultCallback() {
        return mGiftResultCallback;
    }

    public IQdFaceBookShareCallback getFaceBookShareCallback() {
        return faceBookShareCallback;
    }

    public void setFaceBookShareCallback(IQdFaceBookShareCallback faceBookShareCallback) {
        this.faceBookShareCallback = faceBookShareCallback;
    }

    public void setSdkCallback(IQdSDKCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    public IQdSDKCallback getSdkCallback() {
        return sdkCallback;
    }


    private void printMsg(String msg) {
        // Every event is logged before its listener check, so an event that no listener receives
        // still shows up in the debug log under TAG.
        QdJvLog.debug(TAG, msg);
    }

    public void onInitSuccess() {
        printMsg("onInitSuccess");
        if (sdkCallback != null) {
            sdkCallback.onInitSuccess();
        }
    }

    public void onInitFailed(int retCode, String msg) {
        printMsg("onInitFailed, code:" + retCode + ", msg:" + msg);
        if (sdkCallback != null) {
            sdkCallback.onInitFailed(retCode, msg);
        }
    }

    /**
     * Overload for failures that have no code of their own. It reports QdSdkManager's init-failure
     * constant, QdSdkConstant.CODE_SDK_INIT_FAILED, as the code.
     */
    public void onInitFailed(String msg) {
        printMsg("onInitFailed, msg:" + msg);
        if (sdkCallback != null) {
            sdkCallback.onInitFailed(QdSdkConstant.CODE_SDK_INIT_FAILED, msg);
        }
    }

    public void onLoginSuccess(AccountBean accountBean) {
        // accountBean must not be null, because its toString runs before the listener check.
        printMsg("onLoginSuccess, accountBean:" + accountBean.toString());
        if (sdkCallback != null) {
            sdkCallback.onLoginSuccess(accountBean);
        }
    }

    /**
     * A login that ends without an account (a cancelled or failed Facebook or Google sign-in).
     * It reports QdSdkConstant.CODE_SDK_LOGIN_FAILED.
     */
    public void onLoginFailed(String msg) {
        printMsg("onLoginFailed, msg:" + msg);
        if (sdkCallback != null) {
            sdkCallback.onLoginFailed(QdSdkConstant.CODE_SDK_LOGIN_FAILED, msg);
        }
    }

    public void onLogoutSuccess() {
        printMsg("onLogoutSuccess");
        if (sdkCallback != null) {
            sdkCallback.onLogoutSuccess();
        }
    }

    public void onSwitchAccount() {
        printMsg("onSwitchAccount");
        if (sdkCallback != null) {
            sdkCallback.onSwitchAccount();
        }
    }

    public void onRegisterAccount() {
        printMsg("onRegisterAccount");
        if (sdkCallback != null) {
            sdkCallback.onRegisterAccount();
        }
    }
    public void onFBShareSuccess() {
        // Share results go only to faceBookShareCallback, which setFaceBookShareCallback sets. A
        // result that arrives before that listener is set is only logged.
        printMsg("onFBShareSuccess");
        if (faceBookShareCallback != null) {
            faceBookShareCallback.success();
        }
    }
    public void onFBShareCancel() {
        printMsg("onFBShareCancel");
        if (faceBookShareCallback != null) {
            faceBookShareCallback.cancel();
        }
    }
    public void onFBShareFailed(String msg) {
        printMsg("onFBShareFailed, msg:" + msg);
        if (faceBookShareCallback != null) {
            faceBookShareCallback.fail(msg);
        }
    }
}
