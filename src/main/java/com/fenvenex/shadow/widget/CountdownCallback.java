package com.fenvenex.shadow.widget;

public interface CountdownCallback {

    void onCountdownStart();

    /**
     * Called once per second with the seconds still left. This is always 1 or more, and 0 goes to
     * onCountdownFinish instead.
     */
    void onCountdownTick(int remainingSeconds);

    void onCountdownFinish();
}
