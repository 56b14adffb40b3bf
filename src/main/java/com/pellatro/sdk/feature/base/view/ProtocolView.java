/*
 * Shows an agreement page in a dialog. start rebuilds the page URL on the current server, creates
 * the dialog, loads the page and shows it. The constructor stacks a close text above a WebView
 * that fills the rest of the dialog, and the close text only dismisses it.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.utils.RequestUtils;

/**
 * 用户协议页面：在弹窗的WebView中打开协议地址
 */
public class ProtocolView extends Dialog {

    private WebView mWebView;

    public ProtocolView(Context context) {
        super(context, R.style.qdservice_loading_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.pellatro_white));

        TextView close = new TextView(context);
        close.setText(R.string.se_close);
        close.setTextColor(context.getResources().getColor(R.color.se_blue));
        // Padding is in raw pixels, so its visible size depends on screen density.
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);

        mWebView = new WebView(context);
        // Links open inside this WebView. JavaScript is not turned on, so it stays at the WebView
        // default (off).
        mWebView.setWebViewClient(new WebViewClient());
        root.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    /**
     * 打开协议页面
     *
     * @param url   协议地址；只取其路径，服务器地址按当前设置 (RequestUtils.baseUrl())
     * @param extra 附加在地址后的参数，空则不加
     */
    public static void start(Context context, String url, String extra) {
        // Only the encoded path is kept; scheme, host, query and fragment are dropped. For
        // example, a url whose path is /agree/terms.html gives agree/terms.html, which goes right
        // after baseUrl().
        String path = Uri.parse(url).getEncodedPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String pageUrl = RequestUtils.baseUrl() + path;
        // extra must not be null, and "" means no params. For example, extra "lang=en" adds
        // "?lang=en", or "&lang=en" if baseUrl() already holds a "?".
        if (!extra.equals("")) {
            pageUrl = pageUrl + (pageUrl.contains("?") ? "&" : "?") + extra;
        }
        ProtocolView protocolView = new ProtocolView(context);
        // The page starts loading before the dialog is shown.
        protocolView.mWebView.loadUrl(pageUrl);
        protocolView.show();
    }
}
