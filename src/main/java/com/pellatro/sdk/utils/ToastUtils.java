/*
 * Shows centered custom-layout toasts through an Activity stored by init; show and showWhenDebug
 * post the work to that Activity's UI thread, so they can be called from any thread. Both do
 * nothing until init has been called.
 */
package com.pellatro.sdk.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatro.sdk.config.SdkConfig;

public class ToastUtils {
    /**
     * Shared by every call; a later init replaces it.
     */
    private static Activity sContext = null;

    public static void init(Activity activity){
        sContext = activity;
    }

    public static void show(final String msg){
        if (sContext != null){
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWithLayout(msg);
                }
            });
        }
    }

    public static void showWhenDebug(final String msg){
        // Shown only when SdkConfig reports debug state, prefixed with "debug:".
        if (SdkConfig.isDebugState() && sContext != null){
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWithLayout("debug:" + msg);
                }
            });
        }
    }

    /**
     * Runs on the UI thread; null or empty messages are dropped. The layout and TextView ids are
     * looked up by name through ResUtil.
     */
    private static void showWithLayout(String msg) {
        if (msg==null||msg.equals("")) {
            return;
        }
        View layout = LayoutInflater.from(sContext).inflate(ResUtil.getLayoutId(sContext, "qdazzle_loginsuctoast"), null);
        SpannableString spannableString = new SpannableString(msg);
        Toast toast = new Toast(sContext);
        toast.setView(layout);
        TextView textView = (TextView) layout.findViewById(ResUtil.getId(sContext, "TextViewInfo"));
        toast.setGravity(Gravity.CENTER, 0, 0);
        textView.setText(spannableString);
        toast.show();
    }
}
