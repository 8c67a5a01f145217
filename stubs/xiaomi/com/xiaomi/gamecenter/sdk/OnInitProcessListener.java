package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's OnInitProcessListener (see MiCommplatform). */
public interface OnInitProcessListener {
    void finishInitProcess(java.util.List<String> messages, int code);

    void onMiSplashEnd();
}
