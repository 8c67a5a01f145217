package com.fenvenex.xm.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * An AdItem's download part: the app's address and package, its ad type, whether its video may be
 * skipped, and the further addresses it names.
 */
public class ExtraInfo {
    private String url;
    private String packageName;
    private boolean skippable;
    private String adType;
    /**
     * Starts empty, so a new instance gives a list rather than null.
     */
    private List<String> extraUrls = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Appends rather than replaces: each call adds one more address, duplicates included.
     */
    public void setExtraUrl(String url) {
        extraUrls.add(url);
    }

    /**
     * The list itself, not a copy: changes through it change this ExtraInfo.
     */
    public List<String> getExtraUrls() {
        return extraUrls;
    }
}
