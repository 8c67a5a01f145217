/*
 * Draws two glowing rounded-rectangle rings over the children, one set into the padding and one
 * closer to the content, each blinking under its own looping alpha animation. onSizeChanged builds
 * the four paths from the padding, and dispatchDraw paints them after the children with one shared
 * Paint. Two ValueAnimators write the alpha and secondAlpha fields that the drawing reads, and
 * only the first one's updates invalidate the view. The animators start in the constructor, pause
 * or resume with window focus, are cancelled on detach and are rebuilt on reattach.
 */
package com.fenvenex.shadow.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvenex.shadow.dialog.R;

public class NAlphaLineFrameLayout extends FrameLayout {
    private Paint paint;
    /**
     * The two ring paths each hold two concentric rounded rects 6 px apart, so filling one covers
     * only the band between its rects. innerPath and outerPath are single rects through the middle
     * of those bands and are stroked as the bright center lines.
     */
    private Path innerPath;
    private Path outerPath;
    private Path innerRingPath;
    private Path outerRingPath;
    private float cornerRadius;
    private BlurMaskFilter blurFilter;
    private int alpha;
    private int secondAlpha;
    private ValueAnimator alphaAnimator;
    private ValueAnimator secondAlphaAnimator;
    /**
     * ValueAnimator.pause and resume exist only from API 19; below it, pausing falls back to
     * cancelling and resuming to restarting.
     */
    private boolean supportsResume;

    public NAlphaLineFrameLayout(Context context) {
        this(context, null);
    }

    public NAlphaLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NAlphaLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        cornerRadius = a.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_ball_corners_round, 10);
        a.recycle();
        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        outerPath = new Path();
        outerRingPath = new Path();
        innerPath = new Path();
        innerRingPath = new Path();
        blurFilter = new BlurMaskFilter(12, BlurMaskFilter.Blur.OUTER);
        supportsResume = Build.VERSION.SDK_INT >= 19;
        // The animators run from construction, before attach, and onAttachedToWindow checks
        // isStarted so that this first pair is not replaced.
        startAnimations();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) return;
        int activePadding = getPaddingLeft();
        // Only left and top are compared, and the left value is then used as the inset on all four
        // sides, so right and bottom padding are never read.
        if (activePadding != getPaddingTop()) {
            throw new IllegalArgumentException("padding must be set , or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
        }
        outerPath.reset();
        outerRingPath.reset();
        innerPath.reset();
        innerRingPath.reset();
        // With padding P, the inner band spans insets P-10 to P-4 with its center line at P-7, and
        // the outer band spans P-30 to P-24 with its line at P-27. For P = 40 that gives 30..36
        // and 10..16; a P below 30 puts the outer band past the view's edges.
        int padding = activePadding - 4;
        int ringPadding = padding - 6;
        // Halving the sum gives the band's midpoint, (30 + 36) >> 1 = 33 for P = 40.
        int sharpPadding = (ringPadding + padding) >> 1;
        RectF rectF = new RectF(sharpPadding, sharpPadding, w - sharpPadding, h - sharpPadding);
        innerPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        rectF = new RectF(ringPadding, ringPadding, w - ringPadding, h - ringPadding);
        innerRingPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        rectF = new RectF(padding, padding, w - padding, h - padding);
        innerRingPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        innerRingPath.setFillType(Path.FillType.EVEN_ODD);

        padding = padding - 20;
        ringPadding = padding - 6;
        sharpPadding = (ringPadding + padding) >> 1;
        rectF = new RectF(sharpPadding, sharpPadding, w - sharpPadding, h - sharpPadding);
        outerPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        rectF = new RectF(ringPadding, ringPadding, w - ringPadding, h - ringPadding);
        outerRingPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        rectF = new RectF(padding, padding, w - padding, h - padding);
        outerRingPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        outerRingPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawRings(canvas);
    }

    private void drawRings(Canvas canvas) {

        // Each ring is painted in three passes: a blurred halo fill of the band, a 3 px outline of
        // both band edges, then a 6 px center line. The Paint is shared, so the mask filter must
        // be cleared before the strokes or they would blur too.
        paint.setMaskFilter(blurFilter);
        paint.setARGB(alpha, 250, 116, 173);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(outerRingPath, paint);

        paint.setMaskFilter(null);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outerRingPath, paint);

        paint.setARGB(alpha, 255, 195, 202);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outerPath, paint);

        paint.setMaskFilter(blurFilter);
        paint.setARGB(secondAlpha, 243, 103, 163);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(innerRingPath, paint);

        paint.setMaskFilter(null);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(innerRingPath, paint);

        paint.setARGB(secondAlpha, 235, 30, 113);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(innerPath, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancelled the animators, which resume cannot restart.
        if (!alphaAnimator.isStarted()) {
            startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    private void startAnimations() {
        // With a single value, the interpolator's output sets how far toward 255 the alpha is on
        // each frame of the endlessly repeating 800 ms cycle.
        alphaAnimator = ValueAnimator.ofInt(255);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        alphaAnimator.setDuration(800);
        alphaAnimator.setInterpolator(new RampInterpolator());
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.start();

        secondAlphaAnimator = ValueAnimator.ofInt(255);
        secondAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // There is no invalidate here; the new value shows on the next redraw that
                // alphaAnimator triggers.
                secondAlpha = (int) animation.getAnimatedValue();
            }
        });
        secondAlphaAnimator.setDuration(800);
        secondAlphaAnimator.setInterpolator(new PulseInterpolator());
        secondAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAlphaAnimator.start();
    }

    private void cancelAnimations() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (secondAlphaAnimator != null) {
            secondAlphaAnimator.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resumeAnimations() {
        // Cancelling before the fresh start keeps two pairs of animators from running at once.
        if (supportsResume) {
            if (alphaAnimator != null) {
                alphaAnimator.resume();
            }
            if (secondAlphaAnimator != null) {
                secondAlphaAnimator.resume();
            }
        } else {
            cancelAnimations();
            startAnimations();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pauseAnimations() {
        if (supportsResume) {
            if (alphaAnimator != null) {
                alphaAnimator.pause();
            }
            if (secondAlphaAnimator != null) {
                secondAlphaAnimator.pause();
            }
        } else {
            cancelAnimations();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses the rings and regaining it resumes them.
        if (hasWindowFocus) {
            resumeAnimations();
        } else {
            pauseAnimations();
        }
    }

    // Zero, then rising until 0.4375, falling until 0.75, and zero again.
    static class PulseInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float t) {
            // The rise reaches about 0.897 by 0.4375 ((0.4375 - 0.125) * 2.869), the fall then
            // starts from 1.0 and hits 0 at 0.75 (1 - 0.3125 * 3.2). At t = 0.3 the value is 0.175
            // * 2.869 ≈ 0.502. Over 800 ms the ring is dark until 100 ms, peaks at 350 ms and is
            // dark again from 600 ms.
            if (t < 0.125) {
                return 0;
            } else if (t < 0.4375) {
                return (float) ((t - 125 / 1000f) * 2.869);
            } else if (t < 0.75) {
                return (float) (1.0 - (t - 4375 / 10000f) * 3.2);
            } else {
                return 0.0f;
            }
        }
    }

    // Full value except for a rise between 0.125 and 0.3125.
    static class RampInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float t) {
            // Just past 0.125 the value drops from 1 to 0 and climbs back to about 0.987 by
            // 0.3125; at t = 0.2 it is 0.075 * 5.263 ≈ 0.395. Over 800 ms this blinks the outer
            // ring off at 100 ms and restores it by 250 ms.
            if (t < 0.125) {
                return 1.0f;
            } else if (t < 0.3125) {
                return (float) ((t - 125 / 1000f) * 5.263);
            } else {
                return 1.0f;
            }
        }
    }
}
