/*
 * Float cover on the style5 layout that loads the ad icon without rounding and keeps the default
 * sound icons.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.view.overlay.ViewListener;

/**
 * 浮窗样式
 */
public class RewardCoverStyle5 extends BaseRewardCover {
    private ImageView coverImage;

    public RewardCoverStyle5(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style5;
    }

    @Override
    public void bindContent(View container, AdData adData) {
        if (container == null || adData == null) {
            return;
        }

        coverImage = container.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(coverImage.getContext(), coverImage, adData.getIconUrl());
    }

    @Override
    public void hideViews() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (wifiTip != null) {
            wifiTip.setVisibility(View.GONE);
        }
        if (voiceIcon != null) {
            voiceIcon.setVisibility(View.GONE);
        }
    }
}
