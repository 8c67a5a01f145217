/*
 * Holds the display data for one ad: title and description text, size and aspect ratio, an image
 * list and two flags. Only getters are shown, and nothing here assigns the fields.
 */
package com.fenvenex.xm.ad;

import java.util.List;

public class AdInfo {
    private String title;
    private String desc;
    private int width;
    private double ratio;
    private int height;
    private boolean vip;
    private List<String> images;
    private String organic;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getWidth() {
        return width;
    }

    public double getRatio() {
        return ratio;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVip() {
        return vip;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isOrganic() {
        // True only when organic is exactly the string "0"; a null or any other value gives false.
        return "0".equals(organic);
    }
}
