/*
 * Stand-in for Facebook Login, written for this project: Facebook cannot be reached here, so the
 * login is an Activity result that the host (or a test) gives back.
 *
 * logInWithReadPermissions starts an Intent with action ACTION_LOGIN (extra EXTRA_PERMISSIONS, a
 * string list) for result, request code LOGIN_REQUEST_CODE, from the given Activity; nothing
 * needs to answer that Intent. The result fed to the registered CallbackManager logs in only
 * when resultCode is RESULT_OK and the data carries the user id in the string extra
 * EXTRA_USER_ID ("user_id"; the long extra EXTRA_EXPIRES_AT, "expires_at", epoch ms, is optional,
 * default never). Then AccessToken.getCurrentAccessToken() returns it and the callback gets
 * onSuccess; any other result gets onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES_AT = "expires_at";
    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(userId)) {
                AccessToken accessToken = new AccessToken(userId, data.getLongExtra(EXTRA_EXPIRES_AT, Long.MAX_VALUE));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
