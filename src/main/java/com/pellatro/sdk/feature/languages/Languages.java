package com.pellatro.sdk.feature.languages;

/**
 * 功 能 : 国际化语言枚举类
 */
public enum Languages {

    DEFAULT("DEFAULT"),// 系统语言
    CHINESE("zh_cn"), // 中文
    CHINESE_TAIWAN("zh_tw"), // 台湾
    ENGLISH("en"), // 英文
    THAI("th"); // 泰文

    /**
     * This is the string that gets persisted and then compared in LanguageManager.initLanguage.
     */
    public String desc;

    Languages(String desc){
        this.desc = desc;
    }
}
