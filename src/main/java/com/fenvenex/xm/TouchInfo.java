package com.fenvenex.xm;

/**
 * Where an ad was pressed and let go, and the size of the view it was shown in; tracking and
 * download URLs carry these in their macros.
 */
public class TouchInfo {
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int width;
    private int height;

    public int getDownX() {
        return downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return upX;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The size the ad was requested for is the size of the view it shows in.
     */
    public int getReqWidth() {
        // This is the same field as getWidth.
        return width;
    }

    public int getReqHeight() {
        return height;
    }

    /**
     * A tap at one point: pressed and let go there.
     */
    public void setX(int x) {
        // This overwrites both points. Use setDownX or setUpX for a press and release at different
        // places.
        downX = x;
        upX = x;
    }

    public void setY(int y) {
        downY = y;
        upY = y;
    }
}
