/*
 * Binds an ad's icon and star rating into a fixed reward-cover layout and registers the download
 * area with the exposure tracker inherited from BaseRewardCover. bindContent fills the view and
 * records the download area. show hands that same area to the tracker again, so it is tracked at
 * binding and again on every show call.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.view.RatingView;
import com.fenvenex.xm.view.overlay.ViewListener;

public class DialogCoverStyleHView1 extends BaseRewardCover {
    /**
     * Set only by bindContent; show reuses it for exposure tracking.
     */
    private LinearLayout downloadView;

    public DialogCoverStyleHView1(Activity context, AdData ad, ViewListener listener) {
        super(context, ad, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_reward_dialog_cover_style_h_1;
    }

    @Override
    protected void bindContent(View view, AdData ad) {
        // If either argument is missing, nothing in the layout is bound.
        if (view == null || ad == null) {
            return;
        }

        ImageView ivIcon = view.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(view.getContext(), ivIcon, ad.getIconUrl());
        RatingView ratingView = view.findViewById(R.id.xm_rs_starts);
        // The maximum is the fixed text "5". The ad's rating is turned into text by concatenating
        // it with an empty string.
        ratingView.setRating("5", "" + ad.getRating());
        downloadView = view.findViewById(R.id.xm_ll_download);
        if (exposureTracker != null) {
            exposureTracker.track(downloadView);
        }
    }

    @Override
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_style3 : R.drawable.ad_reward_ic_voice_off_style3;
    }

    @Override
    public void show() {
        if (exposureTracker != null) {
            exposureTracker.track(downloadView);
        }
    }
}
