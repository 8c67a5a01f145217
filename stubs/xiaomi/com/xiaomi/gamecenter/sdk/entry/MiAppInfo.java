package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's app registration (see MiCommplatform). */
public class MiAppInfo {
    private String appId;
    private String appKey;
    private MiAppType appType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public MiAppType getAppType() {
        return appType;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }
}
