/*
 * Contract for objects that hand out a label ImageView.
 */
package com.fenvenex.shadow.mediation.display.info;

import android.widget.ImageView;

/**
 * label容器提供器
 */
public interface LabelViewProvider {
    ImageView getLabelView();
}
