/*
 * Blank test: the string is trimmed before its length is checked.
 */
package com.pellatro.sdk.utils;

public class StringUtils {

    /**
     * 字符串是否有内容：null、空串和只有空白字符都算无效
     */
    public static boolean isStringValid(String str) {
        // null, "" and "   " are all invalid; " a " is valid.
        return str != null && str.trim().length() > 0;
    }
}
