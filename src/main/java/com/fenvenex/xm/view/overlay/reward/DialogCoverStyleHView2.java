/*
 * Reward cover that shows the ad icon and a progress bar of elapsed play time. updateProgress sets
 * the bar's maximum to the total duration and makes it visible. setProgress then moves the bar
 * using the base class's totalDuration. bindContent looks the bar up, so it must run before both.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.view.overlay.ViewListener;

public class DialogCoverStyleHView2 extends BaseRewardCover {
    /**
     * Separate from the base class's progressBar field; this one comes from this layout's
     * R.id.progressbar.
     */
    private ProgressBar progressBar2;

    public DialogCoverStyleHView2(Activity context, AdData ad, ViewListener listener) {
        super(context, ad, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_reward_dialog_cover_style_h_2;
    }

    @Override
    protected void bindContent(View view, AdData ad) {
        ImageView ivIcon = view.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(view.getContext(), ivIcon, ad.getIconUrl());

        progressBar2 = view.findViewById(R.id.progressbar);
    }

    @Override
    public void updateProgress(int totalDuration, int leftDuration) {
        super.updateProgress(totalDuration, leftDuration);
        progressBar2.setMax(totalDuration);
        // Shows elapsed rather than remaining time: a total of 30 with 12 left gives 18 of 30.
        progressBar2.setProgress(totalDuration - leftDuration);
        progressBar2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgress(int leftDuration) {
        super.setProgress(leftDuration);
        // A negative value leaves the bar unchanged.
        if (leftDuration >= 0) {
            int progress = totalDuration - leftDuration;
            progressBar2.setProgress(progress);
        }
    }

    @Override
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_h_style1 : R.drawable.ad_reward_ic_voice_off_h_style1;
    }
}
