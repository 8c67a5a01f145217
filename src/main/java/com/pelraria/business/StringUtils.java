/*
 * Static helpers for empty-string checks, number parsing with fallbacks, a phone-number format
 * check, resource lookup and HTML conversion.
 */
package com.pelraria.business;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常见工具类
 *
 */
public class StringUtils {

    /**
     * 判断字符串是否为空字符
     */
    public static boolean isEmpty(String value) {
        // The literal text "null" also counts as empty, so a value that was turned into a string
        // from null is treated like null.
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    /**
     * 判断字符串是否不为空字符
     */
    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static int toInt(String value) {
        return toIntOrDefault(value, 0);
    }

    /**
     * Empty input, including "null", and any parse failure return defaultValue; for example "12a"
     * and "99999999999", which is beyond int range, both give the default.
     */
    public static int toIntOrDefault(String value, final int defaultValue) {
        try {
            if (isEmpty(value)) {
                return defaultValue;
            }
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static long toLong(String value) {
        return toLongOrDefault(value, 0);
    }

    /**
     * Follows the same fallback rules as toIntOrDefault, except that the default is an int widened
     * to long.
     */
    public static long toLongOrDefault(String value, final int defaultValue) {
        try {
            if (isEmpty(value)) {
                return defaultValue;
            }
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 检测手机号格式
     */
    public static boolean isMobileNumber(String mobile) {
        // Matches exactly 11 digits starting with 1, so 13800000000 passes and the 10-digit
        // 1380000000 fails; a null argument throws from matcher.
        Pattern p = Pattern.compile("^(1)\\d{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 获取字符串资源
     */
    public static String getStringRes(int resId) {
        // AppHolder must already have a context set; otherwise this throws.
        return AppHolder.getContext().getResources().getString(resId);
    }

    public static Spanned fromHtml(String source) {
        try {
            // API 24 and above use the flag-taking overload in legacy mode, and older versions use
            // the single-argument form; any exception returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
