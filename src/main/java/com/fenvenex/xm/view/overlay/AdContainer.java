/*
 * Contract for an ad overlay handed out by TemplateFactory: bound to an activity and root view or
 * to a dialog binder, shown, fed playback progress and told when exposed.
 */
package com.fenvenex.xm.view.overlay;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;

public interface AdContainer {

    void bind(Activity context, ViewGroup rootContainer, AdData rtbInfo, ViewListener listener);

    void bindDialog(Activity context, AdData rtbInfo, DialogBinder dialogBinder);

    void show();

    boolean hidesVideoOnCompletion();

    void updateProgress(int totalDuration, int currentPosition);

    void setProgress(int currentPos);

    void setOperationText(String text);

    void attachTo(FrameLayout contentContainer);

    void onExposed();
}
