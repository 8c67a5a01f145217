/*
 * Float cover on the style10 layout that loads the ad icon without rounding and uses the style9
 * sound icons. Its hideViews replaces the base version. The cover icon is hidden along with the
 * progress bar, Wi-Fi tip and sound icon, while the bottom area stays visible.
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
public class RewardCoverStyle10 extends BaseRewardCover {
    private ImageView coverImage;

    public RewardCoverStyle10(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style10;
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
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_style9 : R.drawable.ad_reward_ic_voice_off_style9;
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
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }
}
