/*
 * Shows the face page in a dialog. The constructor makes a JavaScript-enabled WebView the whole
 * content, and each show loads the page with a signed query built at that moment. The query
 * therefore carries the player and role values current at the time of the call, not at
 * construction.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.feature.base.floatwindow.FloatWindowView;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;

import java.util.Map;

/**
 * 换脸页面：在对话框里用 webview 打开服务器的人脸页面，带上当前登录玩家和角色的参数。
 */
public class FaceWebView extends Dialog {

    private WebView mWebView;

    public FaceWebView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Links of the page open inside this dialog, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
    }

    @Override
    public void show() {
        super.show();
        // The dialog is shown first and the page loads into it afterwards. The URL is baseUrl() +
        // the face page path + "?" + "key=value&..." from buildQuery.
        mWebView.loadUrl(RequestUtils.baseUrl() + HttpConfig.PELLATRO_FACEPICTURE_INDEX + "?" + buildQuery());
    }

    /**
     * The logged-in player's params, signed like a request, as a query string.
     */
    private String buildQuery() {
        // Player and role fields go on top of the common params. sign is put last so that
        // buildSign sees every other value, and toQuery then URL-encodes the sign with the rest.
        Map<String, String> params = RequestParamsUtils.getBaseCommonParams();
        params.put("login_type", OnlineUserInfo.loginType);
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        params.put("role_id", OnlineUserInfo.getRoleId());
        params.put("role_level", OnlineUserInfo.getRoleLevel());
        params.put("server_id", OnlineUserInfo.getServerId());
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return FloatWindowView.toQuery(params);
    }
}
