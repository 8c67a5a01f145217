/*
 * Checked exception that carries one of the integer codes below, so a caller can branch on getCode
 * instead of parsing the message. It has an optional cause.
 */
package com.fenvenex.shadow.mediation.source;

public class LoadMaterialError extends Exception {
    public static final int ERROR_FREQUENCY_LIMIT = 1;
    public static final int ERROR_CONFIG_OFF = 2;
    public static final int ERROR_EMPTY_CONFIG = 3;
    public static final int ERROR_TIMEOUT = 4;
    public static final int ERROR_CALLBACK_ERROR = 5;
    public static final int ERROR_CALLBACK_EMPTY = 6;
    public static final int ERROR_EMPTY_SOURCE = 7; // 该广告位没有素材来源
    public static final int ERROR_INCONSISTENT_SLOT_TYPE = 8; // 广告位素材类型不一致
    public static final int ERROR_VIDEO_CACHE_FAILED = 9; // 视频缓存失败

    /**
     * Fixed at construction by either constructor; the codes are not range-checked, so any int is
     * accepted.
     */
    private final int code;

    public LoadMaterialError(int code, String message, Throwable t) {
        super(message, t);
        this.code = code;
    }

    public LoadMaterialError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
