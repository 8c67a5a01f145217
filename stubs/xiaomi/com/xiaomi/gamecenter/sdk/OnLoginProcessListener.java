package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's OnLoginProcessListener (see MiCommplatform). */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, com.xiaomi.gamecenter.sdk.entry.MiAccountInfo account);
}
