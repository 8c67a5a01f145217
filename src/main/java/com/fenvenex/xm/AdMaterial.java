package com.fenvenex.xm;

/**
 * One picture of an ad's material (the end card shows the first).
 */
public class AdMaterial {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
