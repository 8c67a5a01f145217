/*
 * Reward cover that binds the ad icon, registers the download area with the exposure tracker once
 * at binding, and hides a progress row when hideViews is called. hideViews runs the base class's
 * hiding first and then hides the row, so bindContent must have run before it.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.view.overlay.ViewListener;

public class DialogCoverStyleHView3 extends BaseRewardCover {
    private LinearLayout downloadView;
    /**
     * Looked up in bindContent and used only by hideViews.
     */
    private LinearLayout progressLayout;

    public DialogCoverStyleHView3(Activity context, AdData ad, ViewListener listener) {
        super(context, ad, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_reward_dialog_cover_style_h_3;
    }

    @Override
    protected void bindContent(View view, AdData ad) {
        ImageView ivIcon = view.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(view.getContext(), ivIcon, ad.getIconUrl());
        downloadView = view.findViewById(R.id.xm_ll_download);
        progressLayout = view.findViewById(R.id.ll_progress);
        if (exposureTracker != null) {
            exposureTracker.track(downloadView);
        }
    }

    @Override
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_h_style1 : R.drawable.ad_reward_ic_voice_off_h_style1;
    }

    @Override
    public void hideViews() {
        super.hideViews();
        // INVISIBLE keeps the row's space, so surrounding views don't move when it disappears.
        progressLayout.setVisibility(View.INVISIBLE);
    }
}
