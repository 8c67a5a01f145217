package com.pelraria.lib.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the page's content above the soft keyboard where the window does not resize for it
 * (full-screen windows): the content view's height follows the visible part of the window.
 */
public class KeyboardUtils {

    public static void setAdjustKeyboard(Activity activity, final boolean underStatusBar) {
        // Call after setContentView; with no content child yet nothing is hooked.
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        // The listener is never removed, and each call adds another one.
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            // Under the status bar the content starts at the window top, so the bottom edge is the
            // height: a visible frame from 72 to 1120 gives 1120, not 1048.
            int height = underStatusBar ? visible.bottom : visible.height();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Setting the height only when it changes keeps each layout from requesting the next.
            if (height > 0 && params.height != height) {
                params.height = height;
                child.requestLayout();
            }
        });
    }
}
