package com.pellatro.sdk.utils;

public class FeatureUtils {

    /**
     * 防误触：距上次点击不到 1 秒视为重复点击
     *
     * @param lastClickTime 上次点击的 System.currentTimeMillis()
     */
    public static boolean isMisTouch(long lastClickTime) {
        // A lastClickTime of 0 practically never counts as a repeat. A clock set backwards gives a
        // negative difference, which counts as a repeat.
        return System.currentTimeMillis() - lastClickTime < 1000;
    }
}
