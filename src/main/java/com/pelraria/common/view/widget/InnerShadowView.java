/*
 * Paints a fading shadow strip along the inside of each edge of the view. Each strip runs from
 * startColor at the edge to endColor shadowSize pixels inward. The colours, the strip width and
 * one edge to leave out are read from XML attributes at construction. onDraw then draws up to four
 * gradient rectangles with a single reused paint.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drarelin.cy.kantu.android.R;

/**
 * 文件描述：
 * 内阴影View
 **/
public class InnerShadowView extends View {

    //渐变开始颜色
    private int startColor;
    //渐变结束颜色
    private int endColor;
    //内阴影宽度
    private float shadowSize;
    //不绘制内阴影的边 1：左 2：上 3：右 4：下
    private int side;
    private Paint shadowPaint;

    public InnerShadowView(Context context) {
        this(context, null);
    }

    public InnerShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Both colours default to white and the size to 0, so with no attributes the strips have no
     * width. side defaults to 0, which matches no edge, so all four edges are drawn.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InnerShadowView);
        startColor = typedArray.getColor(R.styleable.InnerShadowView_innerStartColor, Color.WHITE);
        endColor = typedArray.getColor(R.styleable.InnerShadowView_innerEndColor, Color.WHITE);
        shadowSize = typedArray.getDimension(R.styleable.InnerShadowView_innerShadowSize, 0);
        side = typedArray.getInteger(R.styleable.InnerShadowView_innerShadowSide, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        if(shadowPaint == null){
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With SRC_ATOP, each strip keeps the alpha of what is already on the canvas beneath
            // it.
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            shadowPaint.setStrokeWidth(shadowSize);
        }
        // Each edge swaps in its own gradient before drawing because all four share one paint;
        // neighbouring strips overlap in the corners.
        if(side != 1){
            //绘制左侧内阴影
            shadowPaint.setShader(new LinearGradient(0, 0,
                    shadowSize,0, startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(0,0,shadowSize,getHeight()),shadowPaint);
        }
        if(side != 2){
            //绘制上侧内阴影
            shadowPaint.setShader(new LinearGradient(0,0,0,
                    shadowSize,startColor,endColor, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(0,0,getWidth(),shadowSize),shadowPaint);
        }
        // The right gradient runs leftward. With a width of 100 and shadowSize 10 it goes from
        // startColor at x = 100 to endColor at x = 90, and the rectangle covers x 90 to 100.
        if(side != 3){
            //绘制右侧内阴影
            shadowPaint.setShader(new LinearGradient(getWidth(),0,getWidth()-shadowSize,
                    0,startColor,endColor, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(getWidth()-shadowSize,0,getWidth(),getHeight()),shadowPaint);
        }
        if(side != 4){
            //绘制下侧内阴影
            shadowPaint.setShader(new LinearGradient(0,getHeight(),0,getHeight()-shadowSize,
                    startColor,endColor, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(0,getHeight()-shadowSize,getWidth(),getHeight()),shadowPaint);
        }

    }
}
