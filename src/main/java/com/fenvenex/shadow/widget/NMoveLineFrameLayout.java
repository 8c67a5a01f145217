/*
 * Draws a glowing rounded-rectangle band in the padding around the children, with a string of dots
 * along its middle. The dots alternate between two colors and swap about every 300 ms.
 * onSizeChanged builds the band, its center path and the dot positions. dispatchDraw paints the
 * glow and the dots after the children and then calls scheduleNextFrame, which posts tickRunnable
 * to decrement offset and invalidate, so each redraw queues the next tick.
 */
package com.fenvenex.shadow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvenex.shadow.dialog.R;

import java.util.ArrayList;
import java.util.List;

public class NMoveLineFrameLayout extends FrameLayout {
    private Paint paint;
    private Path path;
    /**
     * This path holds two rounded rects with EVEN_ODD fill, so filling it covers only the 20 px
     * band between them. The path field runs through the middle of that band and carries the dots.
     */
    private Path ringPath;
    private List<Point> points = new ArrayList<>();
    private PathMeasure pathMeasure;
    private Point currentPoint;
    private float cornerRadius;
    /**
     * Counts down once per tick, and only its remainder by the color count affects the drawing.
     */
    private long offset = Long.MAX_VALUE;
    private int[] ballColors = colors;
    private long lastDrawTime = 0L;
    private BlurMaskFilter blurFilter;
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            offset--;
            invalidate();
        }
    };

    public NMoveLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public NMoveLineFrameLayout(Context context) {
        this(context, null);
    }

    public NMoveLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final int[] colors = {
            Color.parseColor("#ff217b"),
            Color.parseColor("#fbe812"),
    };

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        cornerRadius = a.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_ball_corners_round, 10);
        a.recycle();
        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        ringPath = new Path();
        blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) return;
        path.reset();
        ringPath.reset();
        points.clear();
        int activePadding = getPaddingLeft();
        if (activePadding != getPaddingTop()) {
            throw new IllegalArgumentException("padding must be set , or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
        }

        // With padding P, the band spans insets P-22 to P-2 and the dot line sits at P-12. For P =
        // 40 that gives 18..38, with dots at 28.
        activePadding = activePadding - 2;
        int padding = activePadding - 20;
        int sharpPadding = (padding + activePadding) >> 1;
        RectF rectF = new RectF(sharpPadding, sharpPadding, w - sharpPadding, h - sharpPadding);
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        rectF = new RectF(padding, padding, w - padding, h - padding);
        ringPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        rectF = new RectF(activePadding, activePadding, w - activePadding, h - activePadding);
        ringPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        // Both rects turn the same way, so it is EVEN_ODD that cuts out the inner area.
        ringPath.setFillType(Path.FillType.EVEN_ODD);

        pathMeasure = new PathMeasure(path, false);
        float lenth = pathMeasure.getLength();
        // Dots are spaced about 64 px apart and spread evenly by dividing the length by the
        // rounded-down count. A path shorter than 64 px gives a count of 0, and only its start
        // point is added.
        int pointCount = (int) (lenth / 64);
        float axisInterval = lenth / pointCount;
        float[] pos = new float[2];
        float currentLocation = 0;
        while (currentLocation <= lenth) {
            boolean suc = pathMeasure.getPosTan(currentLocation, pos, null);
            if (suc) {
                points.add(new Point((int) pos[0], (int) pos[1]));
            }
            currentLocation += axisInterval;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawGlow(canvas);
        drawBalls(canvas);
        // Scheduling during the draw keeps the tick chain running as long as the view is being
        // drawn.
        scheduleNextFrame();
    }

    private void drawGlow(Canvas canvas) {
        // Blur.OUTER with radius 15 puts a soft halo outside the band, and a 3 px stroke then
        // outlines both of its edges. The mask filter is cleared first so that the outline stays
        // sharp.
        paint.setMaskFilter(blurFilter);
        paint.setColor(Color.parseColor("#fb7812"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(ringPath, paint);

        paint.setMaskFilter(null);
        paint.setColor(Color.parseColor("#fbab12"));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(ringPath, paint);
    }

    private void drawBalls(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int len = ballColors.length;
        for (int j = 0, size = points.size(); j < size; j++) {
            currentPoint = points.get(j);
            // j + offset may overflow to a negative value
            int p = (int) ((j + offset) % len);
            // With two colors, taking the absolute value keeps the alternation after overflow. At
            // offset = Long.MAX_VALUE, dot 0 gives remainder 1, dot 1 wraps to Long.MIN_VALUE with
            // remainder 0, and dot 2 gives -1, which becomes 1.
            p = Math.abs(p);
            paint.setColor(ballColors[p]);
            // The radius is fixed at 10 px, independent of the band width.
            canvas.drawCircle(currentPoint.x, currentPoint.y, 10, paint);
        }
    }

    public void scheduleNextFrame() {
        long now = SystemClock.elapsedRealtime();
        // A tick is posted only if 300 ms have passed since the last post, so other invalidations
        // do not stack up extra ticks.
        if (now - lastDrawTime > 300) {
            postDelayed(tickRunnable, 300);
            lastDrawTime = now;
        }
    }
}
