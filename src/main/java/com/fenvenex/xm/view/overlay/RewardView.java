/*
 * View contract for reward covers: attach to a root, show, track progress, hide controls, report
 * exposure.
 */
package com.fenvenex.xm.view.overlay;

import android.view.ViewGroup;

public interface RewardView {

    void show();

    void updateProgress(int totalDuration, int currentPosition);

    void setProgress(int currentPos);

    void setOperationText(String text);

    void hideViews();

    void attachTo(ViewGroup rootContainer);

    void onExposed();
}
