/*
 * Abstract ImageView that cuts a shape out of the drawn image. A subclass builds maskPath in
 * updateMask, which runs whenever the view size actually changes. onDraw draws the image and then
 * paints maskPath with a CLEAR paint, which erases the image wherever the path covers. Until
 * updateMask has set maskPath, the image is drawn unmasked.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 尺寸变化时自动更新mask
 */

public abstract class MaskedImageView extends ImageView {
    protected Path maskPath; // 背景图像mask效果
    protected Paint maskPaint; // 绘制mask效果的画笔

    public MaskedImageView(Context context) {
        super(context);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    private void initPaint() {
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        maskPaint.setXfermode(xfermode);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            updateMask(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws into an offscreen layer so the CLEAR paint erases only this view's image pixels,
        // not the content already drawn beneath the view.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
                0xFF, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Null until a subclass builds it in updateMask.
        if (maskPath != null) {
            canvas.drawPath(maskPath, maskPaint);
        }
    }

    public abstract void updateMask(int w, int h);
}
