package com.pelraria.business.app.b;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelraria.business.R;
import com.pelraria.lib.common.util.ScreenUtils;

/**
 * Slides two panels in from the screen edges to cover the content, then slides them back out and
 * removes the overlay.
 */
public class ViewRevealHelper {

    private FrameLayout parentLayout;
    private View animView;
    private View leftView;
    private View rightView;
    private ValueAnimator animator;
    private int panelWidth;
    private boolean expanded;
    private RevealCallback finishCallback = null;
    /**
     * Shared by every instance; the callback and collapse delays below are derived from it.
     */
    public static int duration = 400;
    private Activity activity;

    public ViewRevealHelper(Activity activity) {
        this.activity = activity;
    }

    public void start(final RevealCallback callback) {
        // A second start is ignored until the previous collapse ends and clears finishCallback.
        if (this.finishCallback != null) {
            return;
        }
        this.finishCallback = callback;

        parentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        animView = View.inflate(activity, R.layout.layout_cloud_anim, null);

        parentLayout.addView(animView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        leftView = animView.findViewById(R.id.iv_left);
        rightView = animView.findViewById(R.id.iv_right);

        // Each panel is given the full screen width, so one panel alone covers the screen once it
        // reaches its resting position.
        panelWidth = ScreenUtils.getScreenWidth(activity);

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) leftView.getLayoutParams();
        lp1.width = panelWidth;
        leftView.setLayoutParams(lp1);

        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) rightView.getLayoutParams();
        lp2.width = panelWidth;
        rightView.setLayoutParams(lp2);

        // Posted so the new widths are applied before the panels are moved off screen.
        leftView.post(new Runnable() {
            @Override
            public void run() {
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);

                leftView.setTranslationX(-panelWidth);
                rightView.setTranslationX(panelWidth);

                leftView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finishCallback != null) {
                            finishCallback.onFinish();
                        }
                    }
                }, duration - 50);

                animateTo(true);
                leftView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTo(false);
                    }
                }, duration + 50);
            }
        });
    }

    private void animateTo(final boolean isExpand) {
        if (this.expanded == isExpand) {
            return;
        }
        // Old listeners are removed so a replaced animator's end handler cannot remove the
        // overlay.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }

        this.expanded = isExpand;

        float from = 0;
        float to = 1;
        // Closing runs 1 to 0 (from off screen to the middle); opening runs 0 to 1.
        if (isExpand) {
            from = 1;
            to = 0;
        }

        animator = ValueAnimator.ofFloat(from, to);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                leftView.setTranslationX(-panelWidth * value);
                rightView.setTranslationX(panelWidth * value);

                // Keeps the overlay above any views added to the content during the animation.
                animView.bringToFront();
            }
        });

        if (!isExpand) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ViewRevealHelper.this.animator.removeAllListeners();
                    ViewRevealHelper.this.animator.removeAllUpdateListeners();
                    // Removing the overlay and clearing the callback lets start run again.
                    parentLayout.removeView(animView);
                    finishCallback = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        animator.setDuration(duration);
        animator.start();
    }

    public interface RevealCallback {
        void onFinish();
    }

}
