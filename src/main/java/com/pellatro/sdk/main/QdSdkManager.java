/*
 * Acts as the single entry point through which the host game drives the SDK: initialization, login
 * and account switching, payment, role and event reporting, Facebook actions and forwarding of
 * activity lifecycle callbacks. init must run first, because it stores the activity and context
 * that almost every later method uses and fills SdkConfig, language settings and the Firebase,
 * install-referrer, Facebook and Google helpers. Login reads the latest stored account and passes
 * a parameter map to a view handler, or shows the login view. Payment goes either to Google
 * billing through PayManager or to a web page in the floating window. State is shared through
 * static holders such as OnlineUserInfo, SdkConfig, TempInfo and CallbackManager rather than
 * through fields of this object.
 */
package com.pellatro.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.common.callback.IQdFaceBookShareCallback;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.common.callback.IQdLoginCallback;
import com.pellatro.sdk.common.callback.IQdLogoutCallback;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.common.callback.IQdSDKCallback;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.QdInitParams;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.base.firebase.FirebaseHelper;
import com.pellatro.sdk.feature.base.floatwindow.MyWindowManager;
import com.pellatro.sdk.feature.base.handler.InvitationHandler;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.SEMainViewHandler;
import com.pellatro.sdk.feature.base.installreferrer.PlayInstallReferrer;
import com.pellatro.sdk.feature.base.pay.GooglePayer;
import com.pellatro.sdk.feature.base.pay.PayManager;
import com.pellatro.sdk.feature.languages.LanguageManager;
import com.pellatro.sdk.feature.languages.Languages;
import com.pellatro.sdk.module.SdkFacebookHelper;
import com.pellatro.sdk.module.SdkGoogleHelper;
import com.pellatro.sdk.module.SdkTrackEventHelper;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CheckSdkInitUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.StringUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.initCallback;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * Sign in the method utility class, used to return various events triggered
 * when playing games.
 *
 */
public class QdSdkManager {
    /**
     * Log tag used by printMsg; it is the simple class name, so every call log line is tagged
     * "QdSdkManager".
     */
    private static final String TAG = QdSdkManager.class.getSimpleName();

    /**
     * The single shared instance, created by the first getInstance call and returned by every
     * later call.
     */
    private static QdSdkManager sdkManager;

    /**
     * Public static flag read by login once the waiting dialog ends; while it is false, login only
     * shows the init-result toast and opens no view.
     */
    public static boolean isInit = false;
    private static boolean isShow = false;

    /**
     * Returns the activity stored by init, or null before init has run; hideFloatWindow,
     * showFloatWindow and doAssess all post through it.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Assigned only in init; used for UI-thread posting, Facebook sharing and the Google and
     * Facebook helpers.
     */
    private Activity mActivity;
    /**
     * Set to the activity in init and replaced by the activity's base context in Create, so
     * whichever of the two runs last decides the context that toasts, PayManager and the event
     * loggers receive.
     */
    private Context mContext;
    private Intent mFloatWindowIntent;

    private boolean isFirstLogin = true;
    private boolean isShowExitDialog = false;
    private String exitMsg = "";

    // Singleton mode
    public static QdSdkManager getInstance() {
        // Lazy creation: the instance is built on the first call, and later calls reuse it
        // together with the activity and context it already holds.
        if (null == sdkManager) {
            sdkManager = new QdSdkManager();
        }
        return sdkManager;
    }

    /** ===============================   take the initiative to call==================================    **/

    public void init(Activity context, QdInitParams params, IQdSDKCallback qdSDKCallback) {
        // Context and activity start as the same object here; Create can later swap mContext for a
        // base context without touching mActivity.
        printMsg("init");
        mContext = context;
        mActivity = context;

        boolean debug = params.isDebug();
        String gameId = params.getGameID();
        String gLoginKey = params.getLoginKey();
        String gGameName = params.getGameName();
        String gChannelId = params.getChannelID();
        boolean isReportPayEvent = params.isOpenReportPayEvent();

        // The game's SDK callback and the context are both handed to CallbackManager, which later
        // delivers results such as pellatroLogoutSuccess from logout.
        CallbackManager.getInstance().setSdkCallback(qdSDKCallback);
        CoreManager.initLog(mContext);
        CallbackManager.getInstance().setContext(mContext);
        ViewManager.init(mActivity);

        Logger.d("初始化参数：gameid = " + gameId + ",gamename = " + gGameName);

        // Configuration information
        SdkConfig.setgGameId(gameId);
        SdkConfig.setgLoginKey(gLoginKey);
        SdkConfig.setgGameName(gGameName);
        // The channel ID is written only when it passes isStringValid, so an empty or missing
        // value leaves whatever channel SdkConfig already holds.
        if (StringUtils.isStringValid(gChannelId)){
            SdkConfig.setgChannelId(gChannelId);
        }
        SdkConfig.setDebugState(debug);
        SdkConfig.setIsReportPayEvent(isReportPayEvent);



        // The context is assigned before the preference reads just below, which go through this
        // class.
        SharedPreferencesUtils.sContext = mContext;
        // "DEFAULT" means no saved language choice, so the device locale's language code is used,
        // for example "en" on an English device; any other stored value is used as is.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            SdkConfig.setLanguage(Locale.getDefault().getLanguage());
        }else{
            SdkConfig.setLanguage(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
        // Called after SdkConfig.setLanguage, so it runs once the language for this session has
        // been decided.
        LanguageManager.initLanguage(mContext);
        FormatCheckUtils.context = mContext;
        CoreManager.init(mContext);
        ToastUtils.init(mActivity);
        // Firebase is initialized before getRemoteConfig on the next line, which uses the same
        // helper instance.
        FirebaseHelper.getInstance().init(mActivity, mContext);
        FirebaseHelper.getInstance().getRemoteConfig();

        // The connection set up here is closed again in onStop.
        PlayInstallReferrer.getInstance().setup(mContext);  //google谷歌商店归因

        // Both helpers get the activity here; their sign-in and share results reach them only
        // through onActivityResult below.
        SdkFacebookHelper.getInstance().init(mActivity);
        SdkGoogleHelper.getInstance().init(mActivity);
    }

    public void setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback){
        printMsg("setCallback");
    }

    /**
     * Only logs out; unlike switchAccount it opens no login view afterwards.
     */
    public void switchUser() {
        printMsg("switchUser");
        logout();
    }

    /**
     * Reports "evoke_login", waits on CheckSdkInitUtils' dialog, then on the UI thread either
     * shows a toast (not initialized) or chooses between the login view and an automatic login.
     */
    public void login(){
        printMsg("login");
        RequestHelper.doSEReportLostRate("evoke_login");
        // Both branches of checkEnd post their work through mActivity.runOnUiThread, so toasts and
        // views are built on the UI thread whatever thread delivers checkEnd.
        CheckSdkInitUtils.showWaitingDialog(mContext, new initCallback() {
            @Override
            public void checkEnd() {
                if (!isInit){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(mActivity.getString(R.string.pellatro_init_result));
                        }
                    });
                }else{
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AccountUtils.getInstance().checkIsSqlVisitExist();
                            // ONE_CLICK_LOGIN at "DEFAULT" means automatic login is off, so the
                            // main login view opens; any other value logs in again with the latest
                            // stored account. switchAccount puts it back to "DEFAULT".
                            if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN).equals("DEFAULT")){
                                RequestHelper.doSEReportLostRate("open_main_view");
                                showLogin();
                            }else{
                                RequestHelper.doSEReportLostRate("auto_login");
                                oneClickLogin();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Dispatches on the latest stored account's type: MEMBER goes to mixedOneClickLogin, PHONE to
     * phoneOneClickLogin, FACEBOOK or GOOGLE to socialOneClickLogin; any other type, such as
     * VISITOR, matches no branch, so nothing is shown or sent from here.
     */
    private void oneClickLogin(){
        AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
        if(accountBean.getAccountType().equals(AccountBean.AccountType.MEMBER.getType())){
            mixedOneClickLogin(accountBean);
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.PHONE.getType())){
            phoneOneClickLogin(accountBean);
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.FACEBOOK.getType())
                | accountBean.getAccountType().equals(AccountBean.AccountType.GOOGLE.getType())){
            socialOneClickLogin(accountBean);
        }
    }

    /**
     * Replays a member login by sending the stored user name and password to
     * SEMainViewHandler.obtainData with true as the second argument; the password is also kept in
     * TempInfo.memberLoginPassword.
     */
    private void mixedOneClickLogin(AccountBean accountBean){
        ToastUtils.showWhenDebug("混合自动登录");
        SEMainViewHandler mainViewHandler = SEMainViewHandler.getInstance();
        // The singleton handler is given the current SDK context before obtainData runs.
        mainViewHandler.mContext = mContext;

        Map<String, String> oneClickLoginMap = new HashMap<>();
        oneClickLoginMap.put("plat_user_name", accountBean.getUserName());
        oneClickLoginMap.put("password", accountBean.getUserPassword());
        TempInfo.memberLoginPassword = accountBean.getUserPassword();
        mainViewHandler.obtainData(oneClickLoginMap, true);
    }

    private void memberOneClickLogin(AccountBean accountBean){
        ToastUtils.showWhenDebug("会员账号自动登录");
        MemberLoginViewHandler memberLoginViewHandler = MemberLoginViewHandler.getInstance();
        memberLoginViewHandler.mContext = mContext;

        Map<String, String> oneClickLoginMap = new HashMap<>();
        oneClickLoginMap.put("login_type", "1");
        oneClickLoginMap.put("plat_user_name", accountBean.getUserName());
        oneClickLoginMap.put("password", accountBean.getUserPassword());
        TempInfo.memberLoginPassword = accountBean.getUserPassword();
        memberLoginViewHandler.obtainData(oneClickLoginMap, true);
    }

    /**
     * Replays a phone login: phone number, area code and password go to PhoneLoginViewHandler with
     * login_type "2", and the password is also copied into TempInfo.phoneLoginPassword.
     */
    private void phoneOneClickLogin(AccountBean accountBean){
        ToastUtils.showWhenDebug("手机账号自动登录");
        PhoneLoginViewHandler phoneLoginViewHandler = PhoneLoginViewHandler.getInstance();
        phoneLoginViewHandler.mContext = mContext;

        Map<String, String> oneClickLoginMap = new HashMap<>();
        oneClickLoginMap.put("login_type", "2");
        oneClickLoginMap.put("phone", accountBean.getPhoneNumber());
        oneClickLoginMap.put("area_code", accountBean.getPhoneAreaCode());
        oneClickLoginMap.put("password", accountBean.getUserPassword());
        TempInfo.phoneLoginPassword = accountBean.getUserPassword();
        phoneLoginViewHandler.obtainData(oneClickLoginMap, true);
    }

    /**
     * No stored credentials are sent; SEMainViewHandler repeats the Facebook or Google sign-in, so
     * the result arrives through onActivityResult.
     */
    private void socialOneClickLogin(AccountBean accountBean){
        SEMainViewHandler mainViewHandler = SEMainViewHandler.getInstance();
        mainViewHandler.mContext = mContext;
        // mActivity, not mContext: Create() replaces mContext with the activity's base context.
        mainViewHandler.mActivity = mActivity;

        if(accountBean.getAccountType().equals(AccountBean.AccountType.FACEBOOK.getType())){
            ToastUtils.showWhenDebug("Facebook自动登录");
            mainViewHandler.doFacebookLoginIn(true);
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.GOOGLE.getType())){
            ToastUtils.showWhenDebug("Google自动登录");
            mainViewHandler.doGoogleLoginIn();
        }
    }

    /**
     * Clears the online user state and then tells the game through CallbackManager.
     * ONE_CLICK_LOGIN is not changed here, so a later login() may still log in automatically.
     */
    public void logout(){
        printMsg("logout");
        OnlineUserInfo.clearUserInfo();
        CallbackManager.getInstance().pellatroLogoutSuccess();
    }

    /**
     * When automatic login is on, it is switched off and the user is logged out before login();
     * when it is already "DEFAULT", no logout is sent. In both cases login() then finds "DEFAULT"
     * and opens the login view.
     */
    public void switchAccount(){
        printMsg("switchAccount");
        if(!SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN).equals("DEFAULT")){
            SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN, "DEFAULT");
            logout();
        }
        login();
    }

    /**
     * Visitor accounts are stopped with a toast before any callback is stored. The GOOGLE channel
     * registers qdPayCallback and starts a billing purchase. The OFFICIAL channel opens a web page
     * in the floating window. A channel matching neither branch does nothing.
     */
    public void pay(final PayInfoBean pellatroPayInfoBean, IQdPayCallback qdPayCallback) {
        printMsg("pay PayInfoBean:" + pellatroPayInfoBean.toString());
        if(OnlineUserInfo.accountType.equals(AccountBean.AccountType.VISITOR.getType())){
            ToastUtils.show(mContext.getString(R.string.pellatro_visitor_forbid_pay));
            return;
        }

        if (pellatroPayInfoBean.getPayChannel().equals(PayInfoBean.PayChannel.GOOGLE)) {
            ToastUtils.showWhenDebug("google支付渠道");
            CallbackManager.getInstance().setPayCallback(qdPayCallback);
            // A missing role level is filled from OnlineUserInfo, which setGameUserInfo keeps at
            // the level from the last role report. For example, a bean with a null level after a
            // report of level "12" is sent with "12".
            if(pellatroPayInfoBean.getRoleLevel() == null){
                pellatroPayInfoBean.setRoleLevel(OnlineUserInfo.getRoleLevel());
            }
            // PayManager.doInit runs before every purchase, so billing is prepared even if no
            // ENTER_SERVICE report has done so yet.
            PayManager.getInstance().doInit(mContext);
            PayManager.getInstance().doPellatroPurchase(pellatroPayInfoBean);
        } else if (pellatroPayInfoBean.getPayChannel().equals(PayInfoBean.PayChannel.OFFICIAL)) {
            // The floating window is a view, so its creation and the web page are posted to the UI
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showWhenDebug("官网支付渠道");
                    // Role and server fields from the pay request overwrite those stored by the
                    // last reportRoleInfo before the web page opens.
                    OnlineUserInfo.setRoleId(pellatroPayInfoBean.getRoleId());
                    OnlineUserInfo.setRoleName(pellatroPayInfoBean.getRoleName());
                    OnlineUserInfo.setRoleLevel(pellatroPayInfoBean.getRoleLevel());
                    OnlineUserInfo.setServerId(pellatroPayInfoBean.getServerId());
                    OnlineUserInfo.setServerName(pellatroPayInfoBean.getServerName());
                    MyWindowManager.createfloatWindow(mContext);
                    MyWindowManager.floatWindow.openWebEdit("2");
                }
            });
        }
    }

    /**
     * Opens the phone-binding page in the same floating web window that official payment uses,
     * passing "3" instead of "2".
     */
    public void openWebBindPhone() {
        printMsg("openWebBindPhone");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.createfloatWindow(mContext);
                MyWindowManager.floatWindow.openWebEdit("3");
            }
        });
    }

    /**
     * Uses getActivity, so this needs init to have run first.
     */
    public void hideFloatWindow() {
        printMsg("hideFloatWindow");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.dismissFloatWindow();
            }
        });
    }

    public void showFloatWindow() {
        printMsg("showFloatWindow");
        // Returns early when the login type is "0" or SdkConfig turns the floating window off;
        // otherwise the window is shown for mActivity on the UI thread.
        if (("0".equals(OnlineUserInfo.loginType) || !SdkConfig.isShowFloatWindow())) {
            return;
        }
        Log.e("浮窗的执行","执行打开悬浮窗逻辑");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.showFloatWindow(mActivity);
            }
        });
    }

    /**
     * ENTER_SERVICE reports also log the "enter_game" lost-rate event. The request map joins the
     * platform user name and uid from OnlineUserInfo with the role and server fields, and "ac"
     * carries the report type's string.
     */
    public void reportRoleInfo(RoleInfoBean roleInfoBean) {
        printMsg("reportRoleInfo roleInfoBean:" + roleInfoBean.toString());
        if (roleInfoBean.getReportType().equals(RoleInfoBean.ReportType.ENTER_SERVICE)) {
            RequestHelper.doSEReportLostRate("enter_game");
        }
        Map<String,String> roleInfoMap = new HashMap<>();
        roleInfoMap.put("plat_user_name", OnlineUserInfo.userName);
        roleInfoMap.put("uid", OnlineUserInfo.userId);
        roleInfoMap.put("server_id", roleInfoBean.getServerId());
        roleInfoMap.put("server_name", roleInfoBean.getServerName());
        roleInfoMap.put("role_id", roleInfoBean.getRoleId());
        roleInfoMap.put("role_name", roleInfoBean.getRoleName());
        roleInfoMap.put("level", roleInfoBean.getRoleLeveL());
        roleInfoMap.put("ac", roleInfoBean.getReportType().getType());

        // Local state is updated before the request is sent, so later pay calls see this role even
        // if the report request fails.
        setGameUserInfo(roleInfoBean);

        RequestHelper.doPellatroReportRole(roleInfoMap);
    }

    /**
     * Copies the role and server into OnlineUserInfo. Only an ENTER_SERVICE report sets the
     * entered flag and initializes PayManager; onResume initializes PayManager again only after
     * that flag has been set.
     */
    public void setGameUserInfo(RoleInfoBean roleInfoBean){
        OnlineUserInfo.setRoleId(roleInfoBean.getRoleId());
        OnlineUserInfo.setRoleName(roleInfoBean.getRoleName());
        OnlineUserInfo.setRoleLevel(roleInfoBean.getRoleLeveL());
        OnlineUserInfo.setServerId(roleInfoBean.getServerId());
        OnlineUserInfo.setServerName(roleInfoBean.getServerName());
        if (roleInfoBean.getReportType().equals(RoleInfoBean.ReportType.ENTER_SERVICE)) {
            OnlineUserInfo.setIsEnterService(true);
            PayManager.getInstance().doInit(mContext);
        }
    }

    /**
     * Opens the login view directly, without the init check and waiting dialog that login() goes
     * through.
     */
    public void showLogin(){
        printMsg("showLogin");
        ViewManager.getInstance().showLoginView();
    }

    /**
     * Only switches the language; unlike switchLanguage it does not re-run initLanguage on the
     * stored context.
     */
    public void switchLanguageWhenInit(Languages languages){
        printMsg("switchLanguageWhenInit");
        LanguageManager.switchLanguage(languages);
    }

    /**
     * Switches the language and then re-applies it to mContext through initLanguage.
     */
    public void switchLanguage(Languages languages) {
        printMsg("switchLanguage languages:" + languages.desc);
        LanguageManager.switchLanguage(languages);
        LanguageManager.initLanguage(mContext);
    }

    /**
     * Starts the same activity class with FLAG_ACTIVITY_CLEAR_TOP and then kills the current
     * process; nothing after killProcess runs.
     */
    public void restartApp() {
        printMsg("restartApp");
        Intent i = new Intent(mActivity, mActivity.getClass());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** ===============================  reopen re-initialize            =============================== **/

    /* Reuse reset method to make sure all objects are unreferenced */
    private void reset() {
        isInit = false;

        ViewManager.reset();
        MyWindowManager.reset();
        PayManager.reset();
        GooglePayer.reset();
        FirebaseHelper.reset();
    }

    /* Create should be written here */
    public void Create(AppCompatActivity activity) {
        // Replaces mContext with the activity's base context. If this runs before init, init sets
        // mContext back to the activity, so the call order decides which context later calls use.
        printMsg("Create");
        this.mContext = activity.getBaseContext();
    }

    /* Destory should be written here */
    public void onDestroy(Activity activity) {
        // Dismisses any dialog the SDK's ViewManager is showing.
        printMsg("onDestroy");
        ViewManager.getInstance().dismissDialog();
    }

    /* Stop should be written here */
    public void onStop(Activity activity) {
        // Ends the install-referrer connection opened in init; onStart does not reopen it.
        printMsg("onStop");
        PlayInstallReferrer.getInstance().endConnection();
    }

    /* Resume should be written here */
    public void onResume(Activity activity) {
        // Billing is prepared again on resume only after an ENTER_SERVICE role report has set the
        // entered flag.
        printMsg("onResume");
        if(OnlineUserInfo.getIsEnterService()){
            PayManager.getInstance().doInit(mContext);
        }
    }

    /* Pause to write here */
    public void onPause(Activity activity) {
        printMsg("onPause");
        // Pause and restart are forwarded to whatever plugin Plugins currently provides.
        Plugins.getInstance().getPlugin().onPause();
    }

    /* Start should be written here */
    public void onStart(Activity activity) {
        printMsg("onStart");
    }

    /* Restart should be written here */
    public void onRestart(Activity activity) {
        printMsg("onRestart");
        Plugins.getInstance().getPlugin().onRestart();
    }

    /* NewIntent should be written here */
    public void onNewIntent(Intent intent) {
        printMsg("onNewIntent");
    }

    /* ActivityResult should be written here */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both helpers, so the host activity must forward its results
        // here for Facebook and Google sign-in and sharing to complete.
        printMsg("onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        SdkFacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        SdkGoogleHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void setInvitationCallback(IQdInvitationCallback qdInvitationCallback) {
        // Stored for InvitationHandler's results; set it before calling getInvitation.
        CallbackManager.getInstance().setInvitationCallback(qdInvitationCallback);
    }

    public void getInvitation(InvitationBaseBean invitationBaseBean) {
        InvitationHandler.getInstance().obtainData(invitationBaseBean);
    }

    public void setBindPhoneCallback(IQdBindPhoneCallback qdBindPhoneCallback) {
        // Stored in CallbackManager for the phone-binding flow that openWebBindPhone opens.
        CallbackManager.getInstance().setBindPhoneCallback(qdBindPhoneCallback);
    }

    public void doFaceBookShare(String shareText, String photoPath, String authority, IQdFaceBookShareCallback qdFaceBookShareCallback) {
        printMsg("doFaceBookShare shareText: " + shareText + ", photoPath: " + photoPath + ", authority: " + authority);
        // The share callback is registered before sharing starts, so it is already in place when
        // the Facebook result comes back.
        CallbackManager.getInstance().setFaceBookShareCallback(qdFaceBookShareCallback);
        SdkFacebookHelper.getInstance().share4Photo(mActivity, shareText, photoPath, authority);
    }

    public void doFaceBookShare(String photoPath, String authority, IQdFaceBookShareCallback qdFaceBookShareCallback){
        printMsg("doFaceBookShare photoPath:" + photoPath + ", authority:" + authority);
        CallbackManager.getInstance().setFaceBookShareCallback(qdFaceBookShareCallback);
        // Same as the overload above, with an empty string as the share text.
        SdkFacebookHelper.getInstance().share4Photo(mActivity, "", photoPath, authority);
    }

    public void doFacebookSubscribe(String facebookId) {
        printMsg("doFacebookSubscribe facebookId:" + facebookId);
        SdkFacebookHelper.getInstance().subscribe(mActivity, facebookId);
    }

    /**
     * Opens the review URL from SdkConfig with ACTION_VIEW in a new task; when no app can handle
     * it, the resulting ActivityNotFoundException becomes a "no app market" toast instead of a
     * crash.
     */
    public void doAssess() {
        printMsg("doAssess");
        Uri uri = Uri.parse(SdkConfig.getAndReviewUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        }

        catch(ActivityNotFoundException anfe) {
            ToastUtils.show(mContext.getString(R.string.pellatro_no_app_market));
        }
    }

    /**
     * Sends one registration event to Facebook, Firebase and AppsFlyer, each with the method
     * "pellatro". AppsFlyer success or failure is only logged.
     */
    public void registrationEventReport() {
        // Each of the three loggers uses mContext, so the context chosen by init or Create is the
        // one these events are logged with.
        printMsg("registrationEventReport");
        //facebook event report：
        AppEventsLogger facebookEventReport = AppEventsLogger.newLogger(mContext);
        Bundle facebookBundle = new Bundle();
        facebookBundle.putString("fb_registration_method", "pellatro");
        facebookEventReport.logEvent("fb_mobile_complete_registration", facebookBundle);

        //firebase event report：
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("method", "pellatro");
        FirebaseAnalytics.getInstance(mContext).logEvent("sign_up", firebaseBundle);

        //appsFlyer event report：
        Map<String, Object> appsFlyerEventValue = new HashMap<String, Object>();
        appsFlyerEventValue.put("af_registration_method", "pellatro");
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", appsFlyerEventValue,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("LOG_TAG", "registration: success");
                    }
                    @Override
                    public void onError(int code, String message) {
                        Log.d("LOG_TAG", "registration: error");
                    }
                });
    }

    public void beforePayEventReport(BigDecimal amount, Currency currency, String orderId){
        printMsg("beforePayEventReport");
        // Delegates the pre-payment event with the current context to SdkTrackEventHelper.
        SdkTrackEventHelper.getInstance().beforePayEventReport(mContext, amount, currency, orderId);
    }

    public void afterPayEventReport(BigDecimal amount, Currency currency, String orderId) {
        printMsg("afterPayEventReport amount:" + amount + ", Currency:" + currency.toString() + ", orderId:" + orderId);
        // Delegates the completed-payment event to SdkTrackEventHelper.
        SdkTrackEventHelper.getInstance().afterPayEventReport(mContext, amount, currency, orderId);
    }

    public void doEventReport(String eventName) {
        printMsg("doEventReport eventName:" + eventName);
        // Sends a named custom event through SdkTrackEventHelper.
        SdkTrackEventHelper.getInstance().doEventReport(mContext, eventName);
    }

    public void doFaceSwitch(String roleId, String roleLevel,  IQdFaceSwitchCallback qdFaceSwitchCallback) {
        printMsg("doFaceSwitch");
        // Sends the role ID, role level, platform user name and uid of the current user to
        // RequestHelper's face-switch request.
        Map<String,String> roleInfoMap = new HashMap<>();
        roleInfoMap.put("plat_user_name", OnlineUserInfo.userName);
        roleInfoMap.put("role_id", roleId);
        roleInfoMap.put("role_level", roleLevel);
        roleInfoMap.put("uid", OnlineUserInfo.userId);
        RequestHelper.doPellatroFaceSwitch(roleInfoMap);
    }

    public void showFaceWebView(){
        printMsg("showFaceWebView");
        // Opens the face web view through ViewManager.
        ViewManager.getInstance().showFaceWebView();
    }

    public void GoogleRegisterGift(PayInfoBean pellatroPayInfoBean) {
        // Builds a pre-registration gift request: the level is filled in if missing, then money,
        // product ID, item description, CP order and extra are overwritten. Product ID, CP order
        // and extra all become the pre-register product ID from SdkConfig, money becomes "1" and
        // the description "preregister.reward", whatever the caller set. PayManager is prepared
        // before GooglePayer queries the gift SKUs.
        printMsg("GoogleRegisterGift PayInfoBean:" + pellatroPayInfoBean.toString());
        if(pellatroPayInfoBean.getRoleLevel() == null){
            pellatroPayInfoBean.setRoleLevel(OnlineUserInfo.getRoleLevel());
        }
        pellatroPayInfoBean.setMoney("1");
        pellatroPayInfoBean.setProductId(SdkConfig.getPre_register_pid());
        pellatroPayInfoBean.setItemDesc("preregister.reward");
        pellatroPayInfoBean.setCpOrder(SdkConfig.getPre_register_pid());
        pellatroPayInfoBean.setExtra(SdkConfig.getPre_register_pid());

        PayManager.getInstance().doInit(mContext);
        GooglePayer.getInstance(mContext).queryGiftSkus(pellatroPayInfoBean);
    }

    /**
     * print info
     *
     * @param msg
     */
    private void printMsg(String msg) {
        // Writes each call name at info level under TAG; every public entry point above logs
        // through here first.
        Log.i(TAG, msg);
    }

}
