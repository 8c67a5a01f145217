/*
 * Float cover on the style1 layout. bindContent loads the ad icon into xm_iv_icon with
 * AdManager.loadImage, and hiding and all other behaviour come unchanged from BaseRewardCover.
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
public class RewardCoverStyle1 extends BaseRewardCover {
    private ImageView coverImage;

    public RewardCoverStyle1(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style1;
    }

    @Override
    public void bindContent(View container, AdData adData) {
        if (container == null || adData == null) {
            return;
        }

        coverImage = container.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(container.getContext(), coverImage, adData.getIconUrl());
    }

    @Override
    public void hideViews() {
        super.hideViews();
    }
}
