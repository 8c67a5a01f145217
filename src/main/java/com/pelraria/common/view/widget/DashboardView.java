/*
 * Draws a gauge dial: 61 tick marks fanned over a 250-degree arc that is symmetric about the top
 * of the view, with a longer tick and a number every 15 ticks. Paints and the angle between ticks
 * are set up once at construction, and onLayout records the view size. onDraw moves the canvas
 * origin to the centre, and drawScale then rotates it tick by tick. While highlightFlag is
 * positive, ticks up to highlightIndex use the stronger colour and the rest use the faded one.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.R;
import com.pelraria.lib.common.util.DensityUtil;

import java.math.BigDecimal;

/**
 * 文件描述：
 * 仪表盘
 **/
public class DashboardView extends View {
    //控件宽度
    private int viewWidth;
    //控件高度
    private int viewHeight;
    //刻度个数
    private int tickCount = 60;
    //高亮刻度下标
    private int highlightIndex = 0;
    //是否正在选中
    private int highlightFlag;
    //刻度线
    private Paint tickPaint;
    //开始角度
    private final float startAngle = -145;
    //结束角度
    private float sweepAngle = 250;
    //每段间隔角度
    private float angleStep;
    /**
     * In pixels; initPaints replaces this 10 with 3dp before any drawing.
     */
    private int strokeWidth = 10;
    //刻度线距离边框距离
    private int padding = 30;
    //文字画笔
    private Paint textPaint;
    private Context context;
    //刻度最大值
    private int maxValue = 6000;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        padding = DensityUtil.dp2px(context, 20);
        strokeWidth = DensityUtil.dp2px(context, 3);
        sweepAngle = 250;
        // Rounded half-up to two places, 250 / 60 = 4.1666 becomes 4.17. The last tick therefore
        // sits at 60 * 4.17 = 250.2 degrees, slightly past sweepAngle.
        angleStep = new BigDecimal(sweepAngle).divide(new BigDecimal(tickCount), 2, BigDecimal.ROUND_HALF_UP).floatValue();
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(ContextCompat.getColor(context, R.color.color_4D2BB5FF));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dp2px(context, 10.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_4D2BB5FF));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here because onDraw uses these fields to find the centre; before the first layout
        // they are zero.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(viewWidth / 2, viewHeight / 2);
        drawScale(canvas);
    }

    private void drawScale(Canvas canvas) {
        canvas.save();
        // Rotating back by half the sweep (125 of 250) puts tick 0 down on the left, so the arc is
        // centred on straight up.
        canvas.rotate(-125, 0, 0);
        // Negative y is upward, so each tick starts this far above the centre: half the width less
        // the padding and stroke width. For a 300px-wide view with 60px padding and a 9px stroke
        // it is -150 + 60 + 9 = -81.
        int start = -(viewWidth / 2) + padding + strokeWidth;
        // Value per tick is 6000 / 60 = 100, so ticks 15, 30, 45 and 60 are labelled 1500, 3000,
        // 4500 and 6000.
        int step = maxValue / tickCount;
        // The inclusive bound draws tickCount + 1 ticks, one at each end of the arc.
        for (int i = 0; i <= tickCount; i++) {
            canvas.save();
            float angle = i * angleStep;
            canvas.rotate(angle, 0, 0);
            // The colour is set on every tick because the same paint is reused across iterations;
            // highlightFlag only acts as an on switch.
            if (highlightFlag > 0 && i <= highlightIndex) {
                tickPaint.setColor(ContextCompat.getColor(context, R.color.color_2BB5FF));
            } else {
                tickPaint.setColor(ContextCompat.getColor(context, R.color.color_4D2BB5FF));
            }
            // Major ticks run from start to start + 17dp. Minor ticks begin 4dp further in, so
            // they are shorter.
            if (i == 0 || i % 15 == 0) {
                canvas.drawLine(0, start, 0, start + DensityUtil.dp2px(context, 17), tickPaint);
                canvas.save();
                // Counter-rotates about a point 40dp in from the tick so the text stays nearly
                // upright. For every i the net turn is -125 + 30 * 4.17 = 0.1 degrees.
                canvas.rotate((30-i)*angleStep, 0, start + DensityUtil.dp2px(context, 40));
                float textX = 0;
                float textY = start + DensityUtil.dp2px(context, 35);
                // Offsets depend on where the label falls: i = 15 is at 62.55 degrees (left half)
                // and i = 45 at 187.65 (right half). i = 60 is at 250.2, which only the last
                // branch catches, because it uses >=.
                if (i == tickCount / 2) {
                    //中间
                } else if (angle == 0) {
                    // 0刻度
                    textX = -DensityUtil.dp2px(context, 7);
                    textY = start + DensityUtil.dp2px(context, 55);
                } else if (angle > 0 && angle < sweepAngle / 2) {
                    textY = start + DensityUtil.dp2px(context, 40);
                } else if (angle > sweepAngle / 2 && angle < sweepAngle) {
                    textX = -DensityUtil.dp2px(context, 1);
                    textY = start + DensityUtil.dp2px(context, 40);
                } else if (angle >= sweepAngle) {
                    textX = -DensityUtil.dp2px(context, 2);
                    textY = start + DensityUtil.dp2px(context, 55);
                }
                // Tick 0 is labelled 1 rather than step * 0.
                if (i == 0) {
                    canvas.drawText("1", textX, textY, textPaint);
                } else {
                    canvas.drawText("" + (step * i), textX, textY, textPaint);
                }
                canvas.restore();
            } else {
                canvas.drawLine(0, start + DensityUtil.dp2px(context, 4), 0, start + DensityUtil.dp2px(context, 17), tickPaint);
            }
            // Each save is matched by a restore, so the next tick rotates from the same base
            // angle.
            canvas.restore();
        }
        canvas.restore();
    }
}
