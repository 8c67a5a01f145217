package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's OnExitListner (see MiCommplatform). */
public interface OnExitListner {
    void onExit(int code);
}
