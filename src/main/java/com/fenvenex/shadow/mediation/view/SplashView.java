/*
 * FrameLayout that fills itself with three full-size child FrameLayouts, stacked in the order they
 * are added, and keeps them in a list in that order.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏视图，内含三层全屏的FrameLayout。
 */
public class SplashView extends FrameLayout {
    private List<FrameLayout> layouts = new ArrayList<>(3);
    private List<FrameLayout> spareLayouts = new ArrayList<>(3);

    public SplashView(@NonNull Context context) {
        super(context);

        initLayouts(context);
    }

    private void initLayouts(Context context) {
        FrameLayout.LayoutParams params;
        for (int i = 0; i < 3; i++) {
            FrameLayout layout = new FrameLayout(context);
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // FrameLayout draws later children on top, so index 2 of layouts is the topmost layer.
            addView(layout, params);
            layouts.add(layout);
        }
    }
}
