/*
 * Callback pair raised when something starts and when it ends.
 */
package com.fenvenex.xm.view.overlay;

public interface StateListener {
    void onStart();
    void onEnd();
}
