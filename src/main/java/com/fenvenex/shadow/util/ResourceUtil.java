package com.fenvenex.shadow.util;

import android.content.Context;

public class ResourceUtil {

    public static int pxFromDimen(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /** The app's integer resource of that name, or 0 when it has none. */
    public static int getIntValue(Context context, String name) {
        // getIdentifier returns 0 when the app has no such resource, so there is no exception to
        // catch.
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }
}
