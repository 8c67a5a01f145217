package com.pelraria.lib.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose text has an outline ("shader") of its own width and colour drawn under it. */
public class StrokeTextView extends TextView {
    /**
     * Stroke width in pixels; the stroke is centred on the glyph edge and the fill pass covers its
     * inner half, so about half of it shows.
     */
    private int shaderWidth = 6;
    private int shaderColor;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getShaderColor() {
        return shaderColor;
    }

    /** Takes a colour, or a colour resource id (callers pass either). */
    public void setShaderColor(int color) {
        try {
            // A plain colour value is not a resource id and throws, caught below; a colour value
            // equal to a colour id is read as that resource.
            if ("color".equals(getResources().getResourceTypeName(color))) {
                color = getResources().getColor(color);
            }
        } catch (Resources.NotFoundException notAnId) {
            // a colour value
        }
        shaderColor = color;
        invalidate();
    }

    public void setShaderWidth(int width) {
        shaderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A colour of 0 (transparent) turns the outline off.
        if (shaderWidth > 0 && shaderColor != 0) {
            // Kept as a ColorStateList so the per-state colours come back intact.
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            // setTextColor below calls invalidate; this flag keeps that from scheduling another
            // draw.
            drawingStroke = true;
            setTextColor(shaderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(shaderWidth);
            super.onDraw(canvas);
            // The same paint draws the fill pass, so its style must be put back.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        // Drawn after the outline, so the fill sits on top.
        super.onDraw(canvas);
    }

    /** Swapping the text colour for the outline pass must not schedule another draw. */
    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
