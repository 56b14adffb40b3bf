/*
 * Holds one lazily created Plugins instance, which owns a single Plugin fed by the game's
 * lifecycle calls; onPause stores a timestamp that the next onRestart turns into time spent away.
 */
package com.pellatro.sdk.main;

import android.os.SystemClock;

import com.pellatro.sdk.utils.log.QdJvLog;

/**
 * 随游戏 Activity 生命周期运行的插件，由 SDK 自己创建
 */
public class Plugins {

    private static Plugins sPlugins;

    private final Plugin mPlugin = new Plugin();

    public static Plugins getInstance() {
        if (sPlugins == null) {
            sPlugins = new Plugins();
        }
        return sPlugins;
    }

    private Plugins() {
    }

    public Plugin getPlugin() {
        return mPlugin;
    }

    /**
     * 记录游戏切到后台和回到前台：onPause 记下离开的时间，onRestart 算出离开了多久
     */
    public static class Plugin {

        private static final String TAG = Plugin.class.getSimpleName();

        // 最近一次 onPause 的时间（SystemClock.elapsedRealtime），0 表示还没暂停过
        private long pauseTime = 0;
        // 最近一次从后台回来前离开的毫秒数，-1 表示还没回来过
        private long lastAwayMillis = -1;

        public void onPause() {
            pauseTime = SystemClock.elapsedRealtime();
            QdJvLog.i(TAG, "onPause");
        }

        public void onRestart() {
            // Example: paused at 120000 ms and restarted at 125500 gives 5500; with no earlier
            // onPause it gives 0, and pauseTime is never cleared.
            lastAwayMillis = pauseTime == 0 ? 0 : SystemClock.elapsedRealtime() - pauseTime;
            QdJvLog.i(TAG, "onRestart, away " + lastAwayMillis + " ms");
        }
    }
}
