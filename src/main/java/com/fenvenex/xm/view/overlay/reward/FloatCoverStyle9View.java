/*
 * Reward cover that binds only the ad icon and replaces the base class's hideViews with its own.
 * This version hides the inherited progress bar, wifi tip and voice icon with GONE, which frees
 * their space. It doesn't call the base implementation.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.view.overlay.ViewListener;

public class FloatCoverStyle9View extends BaseRewardCover {
    private ImageView icon;

    public FloatCoverStyle9View(Activity context, AdData ad, ViewListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style9;
    }

    @Override
    public void bindContent(View view, AdData ad) {
        // Nothing is bound if either argument is null.
        if (view == null || ad == null) {
            return;
        }

        icon = view.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(icon.getContext(), icon, ad.getIconUrl());
    }

    @Override
    public void hideViews() {
        // Each inherited view is null-checked separately, so a missing one doesn't stop the others
        // from being hidden.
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

    @Override
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_style9 : R.drawable.ad_reward_ic_voice_off_style9;
    }
}
