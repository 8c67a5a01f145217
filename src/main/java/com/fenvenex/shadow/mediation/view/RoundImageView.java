/*
 * Masked ImageView with rounded corners, whose radii can come from the cornerRadius attribute or
 * from setters. It records its size in onSizeChanged so the corner setters can rebuild the mask
 * and redraw at once. Before the view has a size, they only store the radii for the next size
 * change. updateMask turns the radii into an inverse rounded-rectangle path, so the inherited
 * CLEAR drawing erases only the area outside the corners.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkApi;
import com.fenvenex.shadow.base.SdkWrapper;

/**
 * 圆角图像视图，可设置圆角大小以及宽高比例。
 * {@link #ratio}大于0时于{@link #onMeasure(int, int)}中按宽度自适应高度
 */
public class RoundImageView extends MaskedImageView {

    private SdkApi converter = SdkWrapper.getInstance();

    private int viewWidth = -1; // 视图宽度
    private int viewHeight = -1; // 视图高度

    private int topLeftRadius; // 左上角半径 unit px
    private int topRightRadius; // 右上方角半径
    private int bottomRightRadius; // 右下方角半径
    private int bottomLeftRadius; // 左下角半径
    private float ratio = -1; // 宽/高，未配置时不起作用

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute is read in pixels with a default of 0, and that one value applies to all
        // four corners.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        int cornerSize = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_cornerRadius, 0);

        topLeftRadius = cornerSize;
        topRightRadius = cornerSize;
        bottomLeftRadius = cornerSize;
        bottomRightRadius = cornerSize;

        typedArray.recycle();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCornerRadius(float radius) {
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = converter.dpToPx(getContext(), radius);
        // Before the first size change there is no size to build a mask for; onSizeChanged builds
        // it later with the new radii.
        if (viewWidth > 0 && viewHeight > 0) {
            updateMask(viewWidth, viewHeight);
            invalidate();
        }
    }

    /**
     * 按照左上，右上，右下，左下的顺序
     */
    public void setCornerRadius(float[] radius) {
        // A null array leaves the radii unchanged; a non-null array needs at least four entries or
        // indexing throws.
        if (radius == null) {
            return;
        }
        topLeftRadius = converter.dpToPx(getContext(), radius[0]);
        topRightRadius = converter.dpToPx(getContext(), radius[1]);
        bottomRightRadius = converter.dpToPx(getContext(), radius[2]);
        bottomLeftRadius = converter.dpToPx(getContext(), radius[3]);
        if (viewWidth > 0 && viewHeight > 0) {
            updateMask(viewWidth, viewHeight);
            invalidate();
        }
    }

    /**
     * Used only at the next measure pass; this setter does not request a new layout itself.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // Kept so the corner setters can rebuild the mask without waiting for another size
            // change.
            viewWidth = w;
            viewHeight = h;
            updateMask(w, h);
        }
    }

    @Override
    public void updateMask(int w, int h) {
        if (maskPath == null) {
            maskPath = new Path();
        }
        maskPath.reset();
        RectF imageRect = new RectF(0, 0, w, h);
        float[] radius = {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};
        maskPath.addRoundRect(imageRect, radius, Path.Direction.CW);
        // Each corner uses the same x and y radius, so the corners are circular. The inverse fill
        // makes the path cover everything outside the rounded rectangle, which is the area the
        // CLEAR paint erases.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the offered width, e.g. width 300 and ratio 1.5 give an exact height
            // of 200; with the default -1 the height spec is left unchanged.
            int height = (int) (width / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
