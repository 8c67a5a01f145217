/*
 * Draws a rounded-rectangle track in the padding around the children, with a row of small dots
 * along it whose colors step forward one position about every 300 ms. onSizeChanged builds the
 * track path and samples evenly spaced dot positions from it. dispatchDraw paints the track and
 * the dots after the children and then calls scheduleNextFrame, which posts tickRunnable. That
 * runnable decrements offset and invalidates, so each redraw queues the next tick.
 */
package com.fenvenex.shadow.widget;

import android.content.Context;
import android.content.res.TypedArray;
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

public class NMoveBallFrameLayout extends FrameLayout {

    private Paint paint;
    private Path path;
    /**
     * These are dot centers in the order they occur along the path from its start, rebuilt on each
     * size change.
     */
    private List<Point> points = new ArrayList<>();
    private PathMeasure pathMeasure;
    private Point currentPoint;
    private int strokeWidth, lineColor, cornerColor;
    /**
     * Starting at Long.MAX_VALUE and counting down keeps offset positive for a very long time.
     */
    private long offset = Long.MAX_VALUE;
    private int[] ballColors = colors;
    private long lastDrawTime = 0L;
    private float cornerRadius;
    /**
     * Each run shifts the color pattern by one dot and requests a redraw, and that redraw
     * schedules this runnable again.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            offset--;
            invalidate();
        }
    };

    public NMoveBallFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public NMoveBallFrameLayout(Context context) {
        this(context, null);
    }

    public NMoveBallFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final int[] colors = {
            Color.parseColor("#5E8DD3"),
            Color.parseColor("#F7B90B"),
            Color.parseColor("#F73A0B"),
            Color.parseColor("#47DE4E")
    };

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        strokeWidth = a.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_ball_stroke_width, 10);
        cornerRadius = a.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_ball_corners_round, 10);
        lineColor = a.getColor(R.styleable.MoveBallFrameLayout_ball_line_color
                , Color.parseColor("#FB7812"));
        cornerColor = a.getColor(R.styleable.MoveBallFrameLayout_ball_corner_color
                , Color.parseColor("#FB7812"));
        a.recycle();
        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) return;
        path.reset();
        points.clear();
        int activePadding = getPaddingLeft();
        if (activePadding != getPaddingTop()) {
            throw new IllegalArgumentException("padding must be set , or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
        }
        // Insetting by half the stroke makes the stroke cover P - strokeWidth to P, the padding
        // band just outside the content. With P = 20 and the default width 10, the path sits at 15
        // and the stroke spans 10..20.
        activePadding = activePadding - (strokeWidth / 2);
        RectF rectF = new RectF(activePadding, activePadding, w - activePadding, h - activePadding);
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        pathMeasure = new PathMeasure(path, false);
        float lenth = pathMeasure.getLength();
        // Dots are about two stroke widths apart, and dividing the length by the rounded-down
        // count stretches the spacing to fill the loop evenly. A 400 x 200 view with P = 20 and
        // width 10 gives a length near 1063, 53 dots and a spacing of about 20.05. A length under
        // 2 * strokeWidth makes the count 0 and the spacing infinite, so only the start point is
        // added.
        int pointCount = (int) (lenth / (strokeWidth * 2));
        float axisInterval = lenth / pointCount;
        float[] pos = new float[2];
        float currentLocation = 0;
        // Because the test is <=, the end of the closed loop, which meets its start, can also be
        // added.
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
        drawLine(canvas);
        drawBalls(canvas);
        scheduleNextFrame();
    }

    private void drawLine(Canvas canvas) {
        paint.setColor(cornerColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setColor(lineColor);
        // The thin line is a fifth of the track width and is drawn over the wide stroke in the
        // corner color.
        paint.setStrokeWidth(strokeWidth / 5);
        canvas.drawPath(path, paint);
    }

    private void drawBalls(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int len = ballColors.length;
        // With the default width 10 the radius is 1 px; only a wider stroke makes the dots larger.
        int r = strokeWidth / 2 - 4;
        // Colors repeat every four dots. Long.MAX_VALUE % 4 is 3, so the first frame gives dot 0
        // color 3 and dot 1 color 0. After one tick, dot 1 gets color 3, the color dot 0 had, so
        // the pattern moves along the path.
        for (int j = 0, size = points.size(); j < size; j++) {
            currentPoint = points.get(j);
            // offset is reduced first, so adding j cannot overflow
            int p = (int) ((j + offset % len) % len);
            p = Math.abs(p);
            paint.setColor(ballColors[p]);
            canvas.drawCircle(currentPoint.x, currentPoint.y, r, paint);
        }
    }

    public void scheduleNextFrame() {
        long now = SystemClock.elapsedRealtime();
        // Draws caused by anything else within the 300 ms window post nothing, so extra
        // invalidations do not multiply the queued ticks.
        if (now - lastDrawTime > 300) {
            postDelayed(tickRunnable, 300);
            lastDrawTime = now;
        }
    }
}
