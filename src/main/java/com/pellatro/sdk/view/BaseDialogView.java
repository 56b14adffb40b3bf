/*
 * Dialog that shows one SDK view at a time: addView replaces the content and shows the dialog only
 * when it is hidden, so repeated calls just swap the view.
 */
package com.pellatro.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 显示账号界面的弹窗：ViewManager 只创建一次，addView 替换当前显示的界面并显示弹窗。
 */
public class BaseDialogView extends Dialog {

    public BaseDialogView(Context context, int themeResId) {
        super(context, themeResId);
        // Requested in the constructor, before any addView calls setContentView, as Dialog
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 显示view，替换已显示的view
     */
    public void addView(View view) {
        setContentView(view);
        if (!isShowing()) {
            show();
        }
    }
}
