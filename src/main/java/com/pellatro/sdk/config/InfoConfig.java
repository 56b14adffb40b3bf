/*
 * Collects package, version and device details into public static fields that other code reads
 * directly. init(Context) has to run before those fields are read; until then each one holds "".
 * init also reads a per-install id from shared preferences, or creates and stores one on the first
 * run. The OAID arrives separately through setOaid, so it may be set before or after init.
 */
package com.pellatro.sdk.config;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.utils.DeviceUtils;
import com.pellatro.sdk.utils.PackageUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.UUID;

public class InfoConfig {

    //包名
    public static String packageName = "";
    //版本 versionName+"."+versionCode
    public static String appVer = "";
    //设备IMEI标识
    public static String IMEI = "";
    //广告标识，从本地文件读取
    public static String adid = "";
    //MAC地址
    public static String macAddress = "";
    //当前网络类型
    public static String networkType = "";
    //Android系统版本号
    public static String systemVersion = "";
    //机型名称
    public static String deviceType = "";
    // OAID标识的广告id
    public static volatile String OAID = "";
    //在本地保存的设备唯一识别码
    public static String pellatroId = "";

    //SQLite保存的IMEI标识
    public static String sqliteImei = "";

    //SQLite保存的时间
    public static String sqliteImeiTime = "";

    //SQLite保存的MAC地址
    public static String sqliteMac = "";

    /**
     * 获取设备相关信息
     */
    public static void init(Context context) {
        packageName = PackageUtils.getPackageName(context);
        // For versionName "2.3" and versionCode 15, appVer becomes "2.3.15".
        appVer = PackageUtils.getVersionName(context) + "." + PackageUtils.getVersionCode(context);
        IMEI = DeviceUtils.getIMEI(context);
        adid = StorageUtils.doGetFileDir(context,"adid.txt");
        // An empty adid only shows a debug toast. init carries on and the field stays empty.
        if (adid.equals("")) {
            ToastUtils.showWhenDebug("adid获取失败，请重启应用");
        }
        macAddress = DeviceUtils.getLocalMacAddress(context);
        networkType = DeviceUtils.getNetworkType(context);
        systemVersion = DeviceUtils.getSystemVersion();
        deviceType = DeviceUtils.getDevType();

        // "DEFAULT" is the stored value when no id has been saved yet. The UUID is generated once
        // and persisted, so the same pellatroId survives later launches.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_IMEI).equals("DEFAULT")) {
            pellatroId = UUID.randomUUID().toString();
            SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.PELLATRO_IMEI,pellatroId);
        } else {
            pellatroId =SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_IMEI);
        }

        // Logs whatever OAID holds at this moment, which is still "" if setOaid has not run yet.
        Log.i("getId"," "+OAID);
    }

    //存入OAID标识的广告id
    public static synchronized void setOaid(String oaid) {
        // The synchronized setter together with the volatile field lets a value set on one thread
        // be seen by reads on other threads.
        OAID = oaid;
    }

}
