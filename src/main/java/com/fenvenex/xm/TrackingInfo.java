package com.fenvenex.xm;

/**
 * The app and the ad slot an ad was served for; reports carry them as appid and tagid.
 */
public class TrackingInfo {
    private String appId;
    private String slotId;

    public String getAppId() {
        return appId;
    }

    public String getSlotId() {
        return slotId;
    }
}
