/*
 * Stores and applies the SDK display language. switchLanguage only saves the chosen enum's code to
 * shared preferences, so nothing changes on screen until initLanguage runs. initLanguage reads
 * that code, maps it to a Locale and an SdkConfig language, and pushes the Locale into the app
 * Resources configuration.
 */
package com.pellatro.sdk.feature.languages;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.Locale;

/**
 * 功 能 : 国际化语言切换管理类
 */
public class LanguageManager {
    // 日志标签
    private static String TAG = LanguageManager.class.getName();

    /**
     * 切换语言
     * @param languages 目标语言
     */
    public static void switchLanguage(Languages languages) {
        // The new language takes effect only at the next initLanguage call.
        SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE, languages.desc);
    }

    /**
     * 初始化语言
     *
     * @param context 用于获取应用资源
     */
    public static void initLanguage(Context context) {
        // 应用资源对象
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 获取应用设置
        Configuration configuration = resources.getConfiguration();
        // A value that matches no branch, such as an unknown code, leaves the locale as it is,
        // although the configuration is still written back at the end.
        String usingLanguage = SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE);

        // 选择路由，设置不同的语言
        try {
            // 系统语言
            if ("DEFAULT".equals(usingLanguage)) {
                // DEFAULT follows the device locale and records its bare language, e.g. "en",
                // rather than an enum code.
                configuration.setLocale(Locale.getDefault());
                SdkConfig.setLanguage(Locale.getDefault().getLanguage());
                // 简体中文
            } else if (Languages.CHINESE.desc.equals(usingLanguage)) {
                SdkConfig.setLanguage(Languages.CHINESE.desc);
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                // 繁体中文
            } else if (Languages.CHINESE_TAIWAN.desc.equals(usingLanguage)) {
                SdkConfig.setLanguage(Languages.CHINESE_TAIWAN.desc);
                configuration.setLocale(Locale.TRADITIONAL_CHINESE);
                // 英文
            } else if (Languages.ENGLISH.desc.equals(usingLanguage)) {
                SdkConfig.setLanguage(Languages.ENGLISH.desc);
                configuration.setLocale(Locale.ENGLISH);
                // 泰文
            } else if (Languages.THAI.desc.equals(usingLanguage)) {
                SdkConfig.setLanguage(Languages.THAI.desc);
                // Thai sets the language, country and variant all to TH.
                configuration.setLocale(new Locale("TH", "TH", "TH"));
            }
        } catch (Exception e) {
            // Any exception during the mapping falls back to English for both SdkConfig and the
            // locale.
            QdJvLog.error(TAG, "设置地区语言失败，msg：" + e.getMessage());
            // 失败的话，默认设置成英文
            SdkConfig.setLanguage(Languages.ENGLISH.desc);
            configuration.setLocale(Locale.ENGLISH);
        }
        // 更新配置
        resources.updateConfiguration(configuration, dm);
    }

}
