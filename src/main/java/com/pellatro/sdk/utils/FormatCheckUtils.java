/*
 * Checks user input for emptiness or a basic e-mail shape and shows a toast when a check fails;
 * the static context must be set before any failing check, since the toast text is read from its
 * resources.
 */
package com.pellatro.sdk.utils;

import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;

public class FormatCheckUtils {
    public static Context context;

    /** 检测输入是否为空 */
    public static boolean isEmptyInput(String content) {
        boolean flag = false;

        if (null == content || "".equals(content.trim())) {
            flag = true;
        }
        // Null, empty and whitespace-only input all return true with a toast, e.g. "  " trims to
        // "".
        if ("".equals(content) | flag) {
            ToastUtils.show(FormatCheckUtils.context.getResources().getString(R.string.pellatro_is_empty_input_tip));
            flag = true;
        }
        return flag;
    }

    /** 检测输入框组中是否有为空的 */
    public static boolean isAnyEmptyInput(String[] content) {
        boolean flag = false;
        // Stops at the first empty entry, so at most one toast is shown.
        for (String aContentArray : content) {
            if (isEmptyInput(aContentArray)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //todo 有待改进，不够准确
    /** 检测邮箱格式是否正确 */
    public static boolean isEmailAddress(String content) {
        boolean flag = true;
        // Accepts any non-blank string containing "@", e.g. "a@" passes while "ab" fails with a
        // toast.
        if (content != null && !"".equals(content)
                && !"".equals(content.trim())
                && content.contains("@")) {
            flag = true;
        } else {
            ToastUtils.show(FormatCheckUtils.context.getResources().getString(R.string.se_check_mail));
            flag = false;
        }
        return flag;
    }
}
