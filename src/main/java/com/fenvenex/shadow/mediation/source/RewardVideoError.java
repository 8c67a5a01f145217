/*
 * Checked exception with a public, mutable integer code; one code constant is defined.
 */
package com.fenvenex.shadow.mediation.source;

public class RewardVideoError extends Exception {
    public static final int ERROR_CALLBACK_ERROR = 1;

    public int code;

    public RewardVideoError(int code, String message) {
        super(message);
        this.code = code;
    }
}
