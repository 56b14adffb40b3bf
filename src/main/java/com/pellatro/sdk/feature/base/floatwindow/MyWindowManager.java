package com.pellatro.sdk.feature.base.floatwindow;

import android.content.Context;

/**
 * Holds the float button shown over the game. createfloatWindow builds it for the game's
 * Activity without showing it; showFloatWindow shows it and dismissFloatWindow takes it away.
 */
public class MyWindowManager {

    /**
     * Null until createfloatWindow runs; reset sets it back to null.
     */
    public static FloatWindowView floatWindow;

    /**
     * Builds the float button for this context, unless one already exists for it; a button made
     * for another Activity is taken away first.
     */
    public static void createfloatWindow(Context context) {
        // The contexts are compared by identity. The same Activity keeps its button, and any other
        // context gets a new one.
        if (floatWindow != null && floatWindow.getContext() == context) {
            return;
        }
        // Removes the old button from its Activity before it is replaced.
        dismissFloatWindow();
        floatWindow = new FloatWindowView(context);
    }

    public static void showFloatWindow(Context context) {
        createfloatWindow(context);
        floatWindow.show();
    }

    public static void dismissFloatWindow() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    /**
     * Unlike dismissFloatWindow, this also drops the button, so the next show builds a new one.
     */
    public static void reset() {
        dismissFloatWindow();
        floatWindow = null;
    }
}
