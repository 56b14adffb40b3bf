package com.pellatro.sdk.feature.base.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The float button: a small view laid over the game's content. A click opens the float page
 * in FloatWebView; the button stays hidden while that page is open and FloatWebView shows it
 * again when it closes.
 */
public class FloatWindowView extends FrameLayout implements View.OnClickListener {

    // floatwin_module of the float page opened by the button; "2" (official pay) and "3" (bind
    // phone) are opened by QdSdkManager.
    private static final String PAGE_HOME = "1";

    /**
     * The button is inflated into itself and is its own click target; a click anywhere on it opens
     * the home float page.
     */
    public FloatWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pellatro_float_window, this, true);
        setOnClickListener(this);
    }

    /**
     * Showing means attached to a parent. hide() detaches the button, so a hidden button has no
     * parent.
     */
    public boolean isShowing() {
        return getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // The context must be an Activity. The button is added to that Activity's content frame,
        // so it lies over the game's own views.
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        // The button sits at the start edge, a quarter of the way down the screen. For example, a
        // 1920 px high display gives a 480 px top margin.
        params.topMargin = getResources().getDisplayMetrics().heightPixels / 4;
        content.addView(this, params);
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        openWebEdit(PAGE_HOME);
    }

    /**
     * Opens FloatWebView on the float page for the given module, with the signed float window
     * params (user, role and server) as its query.
     */
    public void openWebEdit(String page) {
        // The button is hidden while the page is open, and FloatWebView shows it again when the
        // page closes.
        hide();
        String url = RequestUtils.baseUrl() + HttpConfig.PELLATRO_FLOATWIN_INDEX;
        FloatWebView floatWebView = new FloatWebView(getContext(), url, toQuery(RequestParamsUtils.getFloatWindowParams(page)));
        floatWebView.show();
    }

    /**
     * Each value is URL-encoded, so the server reads back the values that were signed (timezone
     * was already encoded once before signing). FaceWebView builds its page query with it too.
     */
    public static String toQuery(Map<String, String> params) {
        // A null map gives an empty query.
        if (params == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as an empty value. Keys are appended unencoded, in the
                // map's iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
