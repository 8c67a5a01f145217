/*
 * Serializable description of an available update; the field names differ from the accessor names
 * that expose them, and the title and image URL getters always return empty strings.
 */
package com.pelraria.business.update.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */

public class OtaInfo implements Serializable {
    private static final long serialVersionUID = -215204111208292232L;

    private String update2v;
    private String des;
    private String url;
    /**
     * Read-only from outside, since only a getter exists and there is no setter.
     */
    private String update_type;

    public String getUpdate_type() {
        return update_type;
    }

    public String getVersionName() {
        return update2v;
    }

    public void setVersionName(String versionName) {
        this.update2v = versionName;
    }

    public String getDescription() {
        return des;
    }

    public void setDescription(String description) {
        this.des = description;
    }

    public String getImgUrl() {
        return "";
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setDownloadUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return "";
    }
}
