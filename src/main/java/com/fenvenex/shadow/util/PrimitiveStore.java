package com.fenvenex.shadow.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Values as the SDK's requests carry them: numbers and flags as text, absent values as "null".
 */
public class PrimitiveStore {

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static double parseDouble(String text, float defValue) {
        try {
            // A null or non-numeric text gives defValue (widened to double).
            return Double.parseDouble(text);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int parseInt(String text) {
        try {
            // Surrounding spaces are allowed. Null, empty, non-numeric or out-of-int-range text
            // gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The value a request carries: itself, or "null" when it is absent. Values pass through this
     * more than once (device params, then the report), so it leaves a value it made as it is.
     */
    public static String orNullText(String origin) {
        // Whitespace-only text also becomes "null". The text "null" is left as it is, so a second
        // pass changes nothing.
        return isBlank(origin) ? "null" : origin;
    }

    public static boolean isBlank(String text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    public static String urlEncode(String text) {
        try {
            // Null is encoded as an empty string. Spaces become "+": "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String formatFloat(float value) {
        return String.valueOf(value);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String formatBoolean(boolean value) {
        // Flags are sent as "1" and "0", not "true" and "false".
        return value ? "1" : "0";
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }
}
