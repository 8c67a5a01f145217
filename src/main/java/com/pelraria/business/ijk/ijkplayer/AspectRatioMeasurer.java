/*
 * Computes the on-screen size of a video view from the video's pixel size, sample aspect ratio
 * (SAR), rotation and the parent's MeasureSpecs. A caller passes the video properties through the
 * setters, calls doMeasure during its own measure pass, and then reads the result through
 * getMeasuredWidth and getMeasuredHeight. Nothing is recomputed until doMeasure runs again. When
 * both specs are AT_MOST, the aspect mode decides whether the video fits inside the box, fills it,
 * or is capped at its native size. For other spec combinations the code uses a plain
 * aspect-preserving fit that ignores SAR and every mode except 3, which is checked first.
 */
package com.pelraria.business.ijk.ijkplayer;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer {
    /**
     * Held weakly, so the measurer does not keep the view reachable; the measuring logic never
     * reads it.
     */
    private WeakReference<View> viewRef;

    // 0 适应父布局，1 填充父布局，3 直接使用 MeasureSpec，4 按 16:9，5 按 4:3，其他值不超过视频原始尺寸
    private int aspectMode = 0;

    /**
     * Video pixel size. While either value is zero or negative, doMeasure skips the aspect logic
     * and keeps the getDefaultSize values.
     */
    private int videoWidth;

    private int videoHeight;

    /**
     * SAR numerator and denominator; they are applied only when both are positive.
     */
    private int sarNum;

    private int sarDen;

    /**
     * Rotation in degrees. Only 90 and 270 are handled; any other value, including 180, is
     * measured as unrotated.
     */
    private int videoRotation;

    /**
     * Result of the last doMeasure call; it stays 0 until the first call.
     */
    private int measuredWidth;

    private int measuredHeight;

    public AspectRatioMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The new values take effect only on the next doMeasure call.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    /**
     * 在输出size的时候时候：
     * ({@link #videoWidth},{@link #videoHeight}) 是输入的size，
     * ({@link #measuredWidth} , {@link #measuredHeight}) 是输出的size
     */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A quarter turn swaps the two specs, so the measured pair is expressed in the unrotated
        // video's orientation.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // Fallback values when the video size is unknown: getDefaultSize returns the spec size for
        // AT_MOST and EXACTLY, and the video dimension for UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectMode == 3) {
            // 直接使用传入的 MeasureSpec
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Shape of the available box; for example, 1080x1920 gives 0.5625.
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;

                float desiredAspectRatio;
                switch (aspectMode) {
                    case 4:
                        // After a quarter turn the specs were already swapped, so the fixed ratio
                        // is inverted to 9:16 to match them.
                        desiredAspectRatio = (16 / 9f);
                        if (videoRotation == 90 || videoRotation == 270) {
                            desiredAspectRatio = 1 / desiredAspectRatio;
                        }
                        break;
                    case 5:
                        desiredAspectRatio = (4 / 3f);
                        if (videoRotation == 90 || videoRotation == 270) {
                            desiredAspectRatio = 1 / desiredAspectRatio;
                        }
                        break;
                    default:
                        // Example: a 720x576 video gives 1.25, and with SAR 16:15 this becomes
                        // 1.25 * 16 / 15 ≈ 1.333 as the display ratio.
                        desiredAspectRatio = videoWidth / (float) videoHeight;
                        if (sarNum > 0 && sarDen > 0) {
                            // 视频宽高比*像素宽高比=显示宽高比
                            desiredAspectRatio = desiredAspectRatio * (float) sarNum / sarDen;
                        }
                        break;
                }

                // True when the video is wider than the box; for example, 1.778 against a
                // 1080x1920 box (0.5625) is true.
                boolean resizeUsingDesiredWidth = (desiredAspectRatio > specAspectRatio);

                switch (aspectMode) {
                    case 1:
                        // 填满可用区域，超出部分由父布局裁剪
                        if (resizeUsingDesiredWidth) {
                            // Keeps the full height and lets the width overflow: a 1080x1920 box
                            // with ratio 1.778 gives (int)(1920 * 1.778) = 3413 x 1920.
                            height = heightSpecSize;
                            width = (int) (height * desiredAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / desiredAspectRatio);
                        }
                        break;
                    case 0:
                    case 4:
                    case 5:
                        // Fit inside: a 1080x1920 box with ratio 1.778 gives width 1080 and height
                        // (int)(1080 / 1.778) = 607.
                        if (resizeUsingDesiredWidth) {
                            width = widthSpecSize;
                            height = (int) (width / desiredAspectRatio);
                        } else {
                            height = heightSpecSize;
                            width = (int) (height * desiredAspectRatio);
                        }
                        break;
                    default: {
                        // 不超过视频原始尺寸
                        if (resizeUsingDesiredWidth) {
                            // Never grows past native size: a 640x360 video in a 1080x1920 box
                            // stays 640x360 instead of becoming 1080x607.
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / desiredAspectRatio);
                        } else {
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * desiredAspectRatio);
                        }
                        break;
                    }
                }


            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                    // The integer cross-multiplication compares the two ratios without floats. For
                    // a 720x1280 video in a 1000x1000 spec, 720*1000 < 1000*1280, so the height
                    // stays 1000 and the width is 1000*720/1280 = 562.
                    width = heightSpecSize * this.videoWidth / this.videoHeight;
                    height = heightSpecSize;
                } else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                    // Here the video is wider than the box, so the width is kept and the height is
                    // scaled with truncating integer division.
                    width = widthSpecSize;
                    height = widthSpecSize * this.videoHeight / this.videoWidth;
                } else {
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect
                // ratio if possible
                width = widthSpecSize;
                // Example: width 1000 on a 1280x720 video gives 1000*720/1280 = 562 before the
                // AT_MOST clamp.
                height = width * this.videoHeight / this.videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect
                // ratio if possible
                height = heightSpecSize;
                width = height * this.videoWidth / this.videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use
                // actual video
                // size
                width = this.videoWidth;
                height = this.videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * this.videoWidth / this.videoHeight;
                }
                // The height clamp runs first and the width clamp second, so either side can end
                // up limiting. Example: an AT_MOST width of 1000 with an UNSPECIFIED height turns
                // a 1920x1080 video into 1000 x 1000*1080/1920 = 562.
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * this.videoHeight / this.videoWidth;
                }
            }
        } else {
            // no size yet, just adopt the given spec sizes
        }

        // This is also reached when the video size is unknown; the getDefaultSize results are then
        // stored.
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }


    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Read by the next doMeasure call; the mode values are listed on the field.
     */
    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }
}
