package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left until its dialog closes itself, counting down once a second.
 */
public class CountdownCloseView extends TextView {

    private int remaining;
    private CountdownCallback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before the check. Starting from 3 gives ticks with 2 and 1, then the
            // finish 3 seconds after start. Starting at 1 or less gives the finish after 1 second
            // with no tick.
            remaining--;
            if (remaining > 0) {
                show();
                callback.onCountdownTick(remaining);
                postDelayed(this, 1000);
            } else {
                callback.onCountdownFinish();
            }
        }
    };

    public CountdownCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts again from the given seconds; the callback hears the start, each second and the end. */
    public void startCountdown(int seconds, CountdownCallback callback) {
        // Clearing a pending tick keeps a restart from running two chains at once.
        removeCallbacks(tick);
        this.remaining = seconds;
        this.callback = callback;
        show();
        // callback must not be null. It is called here and on every tick.
        callback.onCountdownStart();
        postDelayed(tick, 1000);
    }

    private void show() {
        // The format string takes the remaining seconds as its one argument.
        setText(getResources().getString(com.fenvenex.shadow.dialog.R.string.reward_countdown_close, remaining));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the count without calling onCountdownFinish.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
