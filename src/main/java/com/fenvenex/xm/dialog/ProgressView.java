package com.fenvenex.xm.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The countdown bar over a rewarded video and on a tail dialog: a horizontal progress bar.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        // The horizontal style attribute makes this a determinate bar instead of the default
        // spinner. Attributes from XML still apply on top.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
