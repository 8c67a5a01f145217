/*
 * Binds the ad icon, a star rating and a download count into a reward-cover layout, and registers
 * the download area with the inherited exposure tracker. The area is tracked when bindContent
 * runs. It is tracked again on each show call, which reuses the field set during binding.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.view.RatingView;
import com.fenvenex.xm.view.overlay.ViewListener;

public class DialogCoverStyleHView4 extends BaseRewardCover {
    private LinearLayout downloadView;

    public DialogCoverStyleHView4(Activity context, AdData ad, ViewListener listener) {
        super(context, ad, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_reward_dialog_cover_style_h_4;
    }

    @Override
    protected void bindContent(View view, AdData ad) {
        ImageView ivIcon = view.findViewById(R.id.xm_iv_icon);
        AdManager.getInstance().loadImage(view.getContext(), ivIcon, ad.getIconUrl());
        RatingView ratingView = view.findViewById(R.id.xm_rs_starts);
        // The rating is passed as text against a fixed maximum of "5".
        ratingView.setRating("5", "" + ad.getRating());
        TextView tvPeopleNum = view.findViewById(R.id.xm_tv_people_num);
        // Whatever getDownloadCount returns is shown in its string form, unformatted.
        tvPeopleNum.setText("" + ad.getDownloadCount());
        downloadView = view.findViewById(R.id.xm_ll_download);
        if (exposureTracker != null) {
            exposureTracker.track(downloadView);
        }
    }

    @Override
    @DrawableRes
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
