/*
 * Immutable width and height pair; the values are stored as given, unchecked, zero included.
 */
package com.fenvenex.shadow.mediation.model;

/**
 * 长宽尺寸比例
 */
public class Ratio {
    private int width, height;

    public Ratio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
