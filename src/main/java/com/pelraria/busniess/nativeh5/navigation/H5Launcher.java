package com.pelraria.busniess.nativeh5.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.nativeh5.view.activity.NoTitleH5Activity;

/**
 * Opens the game screen and the H5 pages.
 */
public class H5Launcher {

    /**
     * The page at url without a title bar; showClose keeps its close button.
     */
    public static void openNoTitleUrl(Context context, String url, boolean showClose) {
        Intent intent = new Intent(context, NoTitleH5Activity.class);
        intent.putExtra("url", url);
        // The screen reads showClose under the extra "default_back".
        intent.putExtra("default_back", showClose);
        // Starting from a non-activity context needs NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The game screen, with the extras of the intent that led here; animated moves in with the
     * slide animation.
     */
    public static void openGameWithBundle(Activity activity, boolean animated, Bundle bundle) {
        Intent intent = new Intent(activity, MainGameH5Activity.class);
        if (bundle != null) {
            // A null bundle starts the game screen with no extras.
            intent.putExtras(bundle);
        }
        start(activity, intent, animated);
    }

    /**
     * A new game screen in place of any open one (after a login, the page loads for the new
     * account).
     */
    public static void openFreshH5(Activity activity) {
        Intent intent = new Intent(activity, MainGameH5Activity.class);
        // CLEAR_TASK only works together with NEW_TASK. It empties the task so the new game screen
        // is left alone in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(activity, intent, true);
    }

    private static void start(Activity activity, Intent intent, boolean animated) {
        // Only a BaseActivity can animate. Other activities start plainly and ignore animated.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityAnimated(intent, animated);
        } else {
            activity.startActivity(intent);
        }
    }
}
