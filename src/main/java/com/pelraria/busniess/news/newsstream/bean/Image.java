package com.pelraria.busniess.news.newsstream.bean;

import java.io.Serializable;

/**
 * Serializable holder for one image. Unset fields read 0, null or false. Changing a field's name
 * or type changes the serialized form while serialVersionUID stays 1L.
 */
public class Image implements Serializable {

    //序列化ID
    private static final long serialVersionUID = 1L;
    private int idx;
    private String src;
    private String imgname;
    private int imgwidth;
    private int imgheight;
    private String imgoriname;
    private int imgoriwidth;
    private int imgoriheight;
    /**
     * original_src is kept apart from src; nothing here falls back from one to the other, so
     * either may be null on its own.
     */
    private String original_src; // 大图
    private boolean showNoImage;//是否是无图模式显示
    /**
     * discribe and alt are stored separately; setting one never fills the other.
     */
    private String discribe;//图片描述
    private String alt;//图片描述

    /**
     * Sets only the display size and src. idx, the imgori* fields, original_src, discribe and alt
     * keep their defaults.
     */
    public Image(int imgwidth, int imgheight, String src) {
        super();
        this.imgwidth = imgwidth;
        this.imgheight = imgheight;
        this.src = src;
    }

    /**
     * Leaves every field at its default; callers fill it through the setters.
     */
    public Image() {
        super();
    }

    /**
     * @return the idx
     */
    public int getIdx() {
        return idx;
    }

    /**
     * @param idx the idx to set
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * @return the src
     */
    public String getSrc() {
        return src;
    }

    /**
     * @param src the src to set
     */
    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * @return the imgname
     */
    public String getImgname() {
        return imgname;
    }

    /**
     * @param imgname the imgname to set
     */
    public void setImgname(String imgname) {
        this.imgname = imgname;
    }

    /**
     * @return the imgwidth
     */
    public int getImgwidth() {
        return imgwidth;
    }

    /**
     * @param imgwidth the imgwidth to set
     */
    public void setImgwidth(int imgwidth) {
        this.imgwidth = imgwidth;
    }

    /**
     * @return the imgheight
     */
    public int getImgheight() {
        return imgheight;
    }

    /**
     * @param imgheight the imgheight to set
     */
    public void setImgheight(int imgheight) {
        this.imgheight = imgheight;
    }

    /**
     * @return the imgoriname
     */
    public String getImgoriname() {
        return imgoriname;
    }

    /**
     * @param imgoriname the imgoriname to set
     */
    public void setImgoriname(String imgoriname) {
        this.imgoriname = imgoriname;
    }

    /**
     * @return the imgoriwidth
     */
    public int getImgoriwidth() {
        return imgoriwidth;
    }

    /**
     * @param imgoriwidth the imgoriwidth to set
     */
    public void setImgoriwidth(int imgoriwidth) {
        this.imgoriwidth = imgoriwidth;
    }

    /**
     * @return the imgoriheight
     */
    public int getImgoriheight() {
        return imgoriheight;
    }

    /**
     * @param imgoriheight the imgoriheight to set
     */
    public void setImgoriheight(int imgoriheight) {
        this.imgoriheight = imgoriheight;
    }

    /**
     * @return the original_src
     */
    public String getOriginal_src() {
        return original_src;
    }

    /**
     * @param original_src the original_src to set
     */
    public void setOriginal_src(String original_src) {
        this.original_src = original_src;
    }


    /**
     * 是否显示无图模式图片
     */
    public boolean isShowNoImage() {
        return showNoImage;
    }

    public void setShowNoImage(boolean showNoImage) {
        this.showNoImage = showNoImage;
    }

    public String getDiscribe() {
        return discribe;
    }

    public void setDiscribe(String discribe) {
        this.discribe = discribe;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

}
