package com.fenvenex.xm.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.util.DensityUtil;
import com.fenvenex.xm.ad.AdManager;

public class ViewUtils {

    public static boolean isNetworkAvailable(Context context) {
        return SdkWrapper.getInstance().isNetworkAvailable(context);
    }

    /**
     * Shows the ad label's picture, or hides the view when the ad has none.
     */
    public static void bindLabel(ImageView view, String labelUrl) {
        if (view == null) {
            return;
        }
        // Hidden when the address is null or empty; only a real address starts a load, so no image
        // request goes out for none.
        view.setVisibility(TextUtils.isEmpty(labelUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(labelUrl)) {
            AdManager.getInstance().loadImage(view.getContext(), view, labelUrl);
        }
    }

    public static int dp2px(int dp) {
        // Uses the SDK's stored context, so no view or activity is needed to convert.
        return DensityUtil.dpToPx(SdkWrapper.getInstance().getContext(), dp);
    }

    /**
     * For a view a layout may leave out: does nothing without one.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
