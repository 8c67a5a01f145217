package com.fenvenex.xm.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Draws the eye to an ad's download area: it pulses (grows a little and back, over and over)
 * while started.
 */
public class DownloadAnimator {
    private View view;
    private boolean enabled = true;
    private ObjectAnimator animator;

    /**
     * The area to pulse once started; a disabled one never pulses.
     */
    public void attach(View view, boolean enabled) {
        // Stops any running pulse first, so an animator never keeps running on a view that is no
        // longer attached.
        stop();
        this.view = view;
        this.enabled = enabled;
    }

    /**
     * Pulses the area from now on.
     */
    public void attach(View view) {
        attach(view, true);
        start();
    }

    /**
     * The area to pulse once started.
     */
    public void track(View view) {
        attach(view, true);
    }

    public void animate(View view) {
        attach(view);
    }

    public void start() {
        // Does nothing with no view, when disabled, or while a pulse already runs, so repeated
        // calls never stack animators.
        if (view == null || !enabled || animator != null) {
            return;
        }
        // Each cycle scales 1 to 1.08 and back over 1000 ms: the area grows 8% and returns once a
        // second.
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Cleared so the next start() builds a fresh animator.
            animator = null;
        }
    }
}
