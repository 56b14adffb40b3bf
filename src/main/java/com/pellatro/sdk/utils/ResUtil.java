/*
 * Resolves resource ids at runtime from a name and a type in the app's own package, so SDK code
 * needs no compiled R references. Every getter goes through getResId, and an unknown name gives 0,
 * which callers have to check.
 */
package com.pellatro.sdk.utils;

import android.content.Context;

/**
 * 按名字取资源 id（取不到时为 0）
 */
public class ResUtil {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    /**
     * For example, getLayoutId(context, "x") becomes getIdentifier("x", "layout", packageName).
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
