/*
 * Float cover on the style2 layout that shows the ad icon with 5 dp rounded corners. It also runs
 * the exposure tracker's animation on the download area, once in bindContent and again each time
 * show() is called.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.util.ViewUtils;
import com.fenvenex.xm.view.overlay.ViewListener;

/**
 * 浮窗样式：图标
 */
public class RewardCoverStyle2 extends BaseRewardCover {
    private LinearLayout downloadLayout;
    private ImageView coverImage;

    public RewardCoverStyle2(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style2;
    }

    @Override
    public void bindContent(View container, AdData adData) {
        if (container == null || adData == null) {
            return;
        }

        coverImage = container.findViewById(R.id.xm_iv_icon);
        downloadLayout = container.findViewById(R.id.xm_ll_download);

        // dp2px turns the 5 dp corner radius into pixels for this device's density.
        AdManager.getInstance().loadRoundedImage(container.getContext(), coverImage, adData.getIconUrl(), ViewUtils.dp2px(5));
        if (exposureTracker != null) {
            exposureTracker.animate(downloadLayout);
        }
    }

    @Override
    public void show() {
        if (exposureTracker != null) {
            exposureTracker.animate(downloadLayout);
        }
    }
}
