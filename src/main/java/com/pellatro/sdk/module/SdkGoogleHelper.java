/*
 * Drives Google sign-in for the SDK. init stores the activity that login later uses to build the
 * client and launch the sign-in screen, so init must run first. login either reports a previously
 * signed-in account at once, or signs out and starts the sign-in activity with request code 5. The
 * host forwards activity results to onActivityResult, which turns that result into a success
 * callback or a login failure on the common CallbackManager.
 */
package com.pellatro.sdk.module;

import android.app.Activity;
import android.content.Intent;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.view.FbAndGgSelectView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.ToastUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * 封装GoogleSDK操作类
 */
public class SdkGoogleHelper extends BaseHelper {
    private static SdkGoogleHelper instance = null;

    private IGoogleLoginCallback loginCallback;

    private Activity mActivity;
    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInAccount googleSignInAccount;

    public static SdkGoogleHelper getInstance() {
        if (instance == null) {
            instance = new SdkGoogleHelper();
        }
        return instance;
    }
    public void init(Activity activity) {
        printDebugLog("init");
        this.mActivity = activity;
    }
    public void setGoogleLoginCallback(IGoogleLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 调用GoogleSDK登录
     */
    public void login() {
        printDebugLog("start google login!");
        // Marks Google as the current social account type before either branch runs.
        TempInfo.socialAccountType = AccountBean.AccountType.GOOGLE;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The options and client are rebuilt on every login call.
        googleSignInClient = GoogleSignIn.getClient(mActivity, googleSignInOptions);
        googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mActivity);

        //已有登录过的账号且当前不在FbAndGgSelectView页面时直接回调，否则退出后重新登录
        if (googleSignInAccount != null
                && !(ViewManager.getInstance().isCurrentView(new FbAndGgSelectView(mActivity)))) {
            // Example: a returning user on any other screen gets the cached account with no UI; on
            // FbAndGgSelectView, which isCurrentView matches by class name, the user is signed out
            // and must pick an account again.
            if (loginCallback != null) {
                loginCallback.onSuccess(googleSignInAccount);
            }
        } else {
            // Signing out before launching clears the cached account, so the sign-in screen does
            // not silently reuse it.
            googleSignInClient.signOut();
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // Request code 5 must match the check in onActivityResult.
            mActivity.startActivityForResult(signInIntent, 5);

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (5 == requestCode) {
            // When sign-in failed, getResult throws ApiException, which is reported as a login
            // failure instead of reaching loginCallback.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (loginCallback != null) {
                    loginCallback.onSuccess(account);
                }
            } catch (ApiException e) {
                ToastUtils.showWhenDebug("googleSignIn meet APIException:" + e.getMessage());
                printDebugLog("googleSignIn meet APIException:" + e.getMessage());
                CallbackManager.getInstance().onLoginFailed("googleSignIn meet APIException:" + e.getMessage());
            }
        }
    }

    @Override
    public String getLogTag() {
        return "GoogleSdk";
    }

    public interface IGoogleLoginCallback {
        void onSuccess(GoogleSignInAccount signInAccount);
    }
}
