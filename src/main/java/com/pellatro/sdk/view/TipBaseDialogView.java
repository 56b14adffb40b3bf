/*
 * Adds nothing to BaseDialogView; the separate type lets the tip dialog be its own instance.
 */
package com.pellatro.sdk.view;

import android.content.Context;

/**
 * 显示自定义吐司、体验提示的弹窗，与 BaseDialogView 分开，叠在账号界面之上。
 */
public class TipBaseDialogView extends BaseDialogView {

    public TipBaseDialogView(Context context, int themeResId) {
        super(context, themeResId);
    }
}
