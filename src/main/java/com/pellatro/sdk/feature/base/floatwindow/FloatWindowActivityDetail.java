package com.pellatro.sdk.feature.base.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page a float page asks for (FloatWebView.JSInterface.openCustomBrowser), given in
 * the extra "custombrowserurl", in a WebView of its own.
 */
public class FloatWindowActivityDetail extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("custombrowserurl"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are released while the Activity
        // still exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
