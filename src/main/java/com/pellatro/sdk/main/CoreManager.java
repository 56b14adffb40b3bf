/*
 * Starts the SDK core. initLog wires file and Logcat logging, and init loads storage, device info
 * and the local database, then sends the server init request. sInitRequestTime, shared across
 * calls, keeps repeated init calls from sending overlapping requests.
 */
package com.pellatro.sdk.main;

import android.content.Context;
import android.os.SystemClock;

import com.pellatro.sdk.config.InfoConfig;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.SQLiteUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * SDK 内核初始化：日志、设备信息、本地数据库，以及向后台发起的初始化请求。
 */
public class CoreManager {

    private static final String TAG = CoreManager.class.getSimpleName();

    /**
     * 一次初始化请求最多等待的时间（与网络请求的超时一致）。这段时间内再次调用 init 不会重复请求。
     */
    private static final long INIT_PENDING_MILLIS = 10 * 1000;

    // 上一次发出初始化请求的时间（SystemClock.elapsedRealtime），0 表示还没发过
    private static long sInitRequestTime = 0;

    /**
     * 开启文件日志（qdazzle_sdk.log）和 Logger 的 Logcat 输出
     */
    public static void initLog(Context context) {
        QdJvLog.Init(context);
        // Clearing first keeps repeated calls from stacking adapters and printing each line twice.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /**
     * 读取设备信息、打开本地数据库，并请求后台初始化配置；结果经 InitSdk、ReportData 回调游戏。
     * 登录早于初始化结束时会再次调用：还未初始化成功且上一次请求仍在等待中时不再重复请求。
     */
    public static void init(Context context) {
        long now = SystemClock.elapsedRealtime();
        // Example: a request sent at 50000 ms blocks a call at 56000 (gap 6000 < 10000) but not
        // one at 61000; once QdSdkManager.isInit is true, the call always goes through.
        if (!QdSdkManager.isInit && sInitRequestTime != 0 && now - sInitRequestTime < INIT_PENDING_MILLIS) {
            QdJvLog.i(TAG, "init request still pending");
            return;
        }
        sInitRequestTime = now;

        StorageUtils.init(context);
        InfoConfig.init(context);
        SQLiteUtils.init(context);
        RequestHelper.doPellatroInit();
    }
}
