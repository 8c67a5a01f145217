/*
 * Converts dp to pixels using the display density of the AppHolder context.
 */
package com.pelraria.business.utils;

import com.pelraria.business.AppHolder;

public class DensityUtils {

    /**
     * Read once at class load, so AppHolder must already hold a context.
     */
    private static float density = AppHolder.getContext().getResources().getDisplayMetrics().density;

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 2.75 gives 8.25 + 0.5 =
        // 8.75, so 8 px.
        return (int) (.5 + dp * density);
    }

}
