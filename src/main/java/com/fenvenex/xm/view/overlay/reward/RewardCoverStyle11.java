/*
 * Float cover on the style11 layout with a close button and the style9 sound icons. bindContent
 * registers this cover as the close view's click listener. Close taps pass through
 * BaseRewardCover.onClick, match neither of its ids, and reach onViewClicked, which calls
 * ViewListener.onClose.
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
public class RewardCoverStyle11 extends BaseRewardCover {
    private ImageView coverImage;

    public RewardCoverStyle11(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style11;
    }

    @Override
    public void bindContent(View container, AdData adData) {
        if (container == null || adData == null) {
            return;
        }

        coverImage = container.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(coverImage.getContext(), coverImage, adData.getIconUrl());

        container.findViewById(R.id.xm_tv_close).setOnClickListener(this);
    }

    @Override
    public void hideViews() {
        super.hideViews();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() == R.id.xm_tv_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    @Override
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_style9 : R.drawable.ad_reward_ic_voice_off_style9;
    }
}
