/*
 * Wraps the Facebook SDK for login, photo sharing and opening a Facebook page. init creates one
 * Facebook callback manager and registers the login and share callbacks on it a single time; the
 * host must forward its activity results to onActivityResult so those callbacks fire. A successful
 * login goes to the callback set with setFbLoginCallback, while login cancel and error, and every
 * share outcome, are reported to the SDK's common CallbackManager. login and share4Photo return
 * without acting until init has completed.
 */
package com.pellatro.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.permission.PermissionHelper;
import com.pellatro.sdk.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;

/**
 *  封装FacbookSDK操作类
 */
public class SdkFacebookHelper extends BaseHelper {
    /**
     * Static flag guarding init; once it is true, later init calls only log and return, so the
     * ShareDialog keeps the activity it was first built with.
     */
    private static boolean isInitSuccess = false;
    private static SdkFacebookHelper instance = null;
    private ShareDialog mShareDialog;
    private IFBLoginCallback loginCallback;
    /**
     * This is Facebook's callback manager, which differs from the SDK's own common
     * CallbackManager; that is why the code names the latter by its full package.
     */
    private CallbackManager callbackManager;

    public static SdkFacebookHelper getInstance() {
        if (instance == null) {
            instance = new SdkFacebookHelper();
        }
        return instance;
    }

    /**
     *  初始化Facebook SDK
     */
    public void init(Activity context) {
        printDebugLog("init");
        if (isInitSuccess) {
            return;
        }
        // The manager must exist before both callbacks are registered on it below.
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.setIsDebugEnabled(false); //关闭Facebook SDK调试模式

        mShareDialog = new ShareDialog(context);
        setLoginCallback(context, callbackManager);
        setShareCallback(context, callbackManager);
        isInitSuccess = true;
    }

    /**
     * 注册Facebook登录回调
     * @param context activity
     * @param callbackManager callbackManager
     */
    private void setLoginCallback(Activity context,CallbackManager callbackManager) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {//注册回调
            @Override
            public void onSuccess(LoginResult loginResult) {
                ToastUtils.showWhenDebug("facebook login success called");
                // Success is delivered only to the callback stored by setFbLoginCallback and is
                // dropped if none is set, whereas cancel and error always reach the common
                // CallbackManager.
                if (SdkFacebookHelper.this.loginCallback != null) {
                    loginCallback.onSuccess(loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showWhenDebug("facebook login cancel called");
                com.pellatro.sdk.common.CallbackManager.getInstance().onLoginFailed("facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showWhenDebug("facebook login meet error");
                Log.e("cbl", String.valueOf(error.getMessage()));
                com.pellatro.sdk.common.CallbackManager.getInstance().onLoginFailed("facebook login meet error: " + error.getMessage());
            }
        });
    }

    /**
     * Facebook Share操作回调
     * @param context
     * @param callbackManager
     */
    private void setShareCallback( Activity context, CallbackManager callbackManager) {
        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                printDebugLog("分享成功");
                com.pellatro.sdk.common.CallbackManager.getInstance().onFBShareSuccess();
            }
            @Override
            public void onCancel() {
                printDebugLog("分享取消");
                com.pellatro.sdk.common.CallbackManager.getInstance().onFBShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                printDebugLog("分享失败 " + error.getMessage());
                com.pellatro.sdk.common.CallbackManager.getInstance().onFBShareFailed(error.getMessage());
            }
        });
    }

    /**
     *  调用Facebook SDK 进行登录
     * @param activity
     */
    public void login(Activity activity, boolean autoLogin) {
        printDebugLog("login, autoLogin:" + autoLogin);
        if (!isInitSuccess) {
            printDebugLog("FaceBook SDK is not initialized");
            return;
        }
        // Marks Facebook as the current social account type before either branch runs.
        TempInfo.socialAccountType = AccountBean.AccountType.FACEBOOK;

        // Example: with autoLogin true and an unexpired token, that token is returned at once with
        // no UI; with autoLogin false, or a missing or expired token, the user is logged out and a
        // fresh login starts, whose result comes back through onActivityResult and the callback
        // registered in setLoginCallback.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn  && autoLogin) {           //自动登录 如果已经登录了，直接回调已有的token
            ToastUtils.showWhenDebug("do facebook login in");
            if (loginCallback != null) {
                loginCallback.onSuccess(accessToken);
            }
        } else {
            LoginManager.getInstance().logOut();//先退出当前登录
            // Asks only for the email and public_profile read permissions.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email","public_profile"));
        }
    }

    /**
     *  Facebook分享操作
     * @param activity activity
     * @param shareText 分享文本
     * @param photoPath 分享图片路径
     * @param authority
     */
    public void share4Photo(Activity activity ,String shareText, String photoPath, String authority) {
        printDebugLog("share4Photo shareText: " + shareText + ", photoPath: " + photoPath + ", authority: " + authority);
        if (!isInitSuccess) {
            printDebugLog("FaceBook SDK is not initialized");
            return;
        }
        File file = new File(photoPath);
        // A missing file fails the share straight away through onFBShareFailed, and no dialog is
        // shown.
        if (file.exists()) {
            Log.d("zzhtag", "fb分享图片存在" + file.getAbsolutePath());
            Log.e("图片存在，分享的图片路径：", file.getAbsolutePath());

            // Storage read permission is checked only after the file has been found.
            if (!PermissionHelper.checkReadStoragePermission(activity)) {
                printDebugLog("没有获得存储权限，分享图片失败");
                com.pellatro.sdk.common.CallbackManager.getInstance().onFBShareFailed("没有获得存储权限，分享图片失败");
                return;
            }
            Uri photoUri;
            // From API 24, handing a file Uri to another app throws, so a content Uri is built
            // through FileProvider instead; authority must match a provider the app declares with
            // access to this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0的
                photoUri = FileProvider.getUriForFile(activity, authority, file);
                ToastUtils.show("picture:" + photoUri);
            } else {
                photoUri = Uri.fromFile(file);
            }

            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(photoUri)
                    .build();
            // shareText becomes the post's hashtag, not a caption.
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareText).build())
                    .addPhoto(photo)
                    .build();
            // The outcome arrives later through the share callback registered in init.
            mShareDialog.show(content);
        } else {
            Log.d("zzhtag", "fb分享图片不存在" + file.getAbsolutePath());
            Log.e("图片不存在，分享的图片路径：", file.getAbsolutePath());
            ToastUtils.show("picture not exist");
            com.pellatro.sdk.common.CallbackManager.getInstance().onFBShareFailed("picture not exist");
        }
    }

    /**
     * 订阅Facebook 主页
     * @param pageId
     */
    public void subscribe(Activity activity, String pageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            //判断有没装Facebook
            intent.setData(Uri.parse("fb://page/" + pageId));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showWhenDebug("请安装Facebook应用");
            //没有装Facebook application 跳Facebook web
            intent.setData(Uri.parse("https://www.facebook.com/profile.php?id=" + pageId));
            activity.startActivity(intent);
        }
    }

    /**
     * The context argument is unused; only the callback is stored, and it replaces any earlier
     * one.
     */
    public void setFbLoginCallback(Activity context, IFBLoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * The manager stays null until init runs, so results forwarded before then are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getLogTag() {
        return "FacebookSdk";
    }

    public interface IFBLoginCallback {
        void onSuccess(AccessToken accessToken);
    }
}
