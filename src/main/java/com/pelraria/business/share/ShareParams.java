/*
 * Holds the inputs for one share: a type constant that IntentShare and WxSdkShare match on, plus
 * the text, image, webpage and flag fields they read.
 */
package com.pelraria.business.share;

import java.io.File;

public class ShareParams {

    /**
     * IntentShare acts only on TEXT and IMAGE, WxSdkShare only on URL; any other value is ignored
     * by both.
     */
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_URL = 3;

    private int type;
    private String url;
    private String title;
    private String description;
    private String text;
    private File image;
    /**
     * Thumbnail bytes for a webpage share; when null, WxSdkShare substitutes a bundled drawable.
     */
    private byte[] thumbnail;
    private boolean showChooser;
    private boolean recordShare;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    /**
     * True wraps the image share intent in a system chooser.
     */
    public boolean isChooser() {
        return showChooser;
    }

    /**
     * True makes IntentShare post event 30 after an image share launches without error.
     */
    public boolean isRecordShare() {
        return recordShare;
    }
}
