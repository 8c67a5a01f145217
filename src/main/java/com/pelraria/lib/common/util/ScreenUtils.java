package com.pelraria.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the system has no such dimension; the height is 0 then.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The keyboard is taken as showing when it hides more than a quarter of the window. */
    public static boolean isKeyboardShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        // A root of 2000 with a visible bottom of 1200 hides 800, more than 500, so it counts as
        // showing; a 150 px navigation bar alone does not.
        return height - visible.bottom > height / 4;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // With nothing focused the decor's token is used, so the keyboard still goes down.
            manager.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
        }
    }
}
