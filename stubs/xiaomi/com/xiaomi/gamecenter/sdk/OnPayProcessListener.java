package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's OnPayProcessListener (see MiCommplatform). */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
