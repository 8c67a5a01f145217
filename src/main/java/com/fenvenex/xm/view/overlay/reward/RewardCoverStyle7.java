/*
 * Float cover on the style7 layout with a rounded icon, a star rating and a download count. Ad
 * clicks are limited to the download area, and attaching paints the root container's parent
 * #2D343E. A download tap travels onClick, then onViewClicked, then onClick(bottomLayout). At that
 * last step BaseRewardCover reports it to ViewListener.onAdClick with the stored touch info.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.util.ViewUtils;
import com.fenvenex.xm.view.RatingView;
import com.fenvenex.xm.view.overlay.ViewListener;

/**
 * 浮窗样式-黑底
 */
public class RewardCoverStyle7 extends BaseRewardCover {
    private RatingView ratingView;
    private LinearLayout downloadLayout;
    private ImageView coverImage;

    public RewardCoverStyle7(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style7;
    }

    @Override
    public void bindContent(View container, AdData adData) {
        if (container == null || adData == null) {
            return;
        }

        coverImage = container.findViewById(R.id.xm_iv_icon);
        downloadLayout = container.findViewById(R.id.xm_ll_download);

        AdManager.getInstance().loadRoundedImage(container.getContext(), coverImage, adData.getIconUrl(), ViewUtils.dp2px(5));

        if (exposureTracker != null) {
            exposureTracker.animate(downloadLayout);
        }

        ratingView = container.findViewById(R.id.xm_rs_starts);
        ratingView.setRating("5", adData.getRating() + "");

        TextView peopleTv = container.findViewById(R.id.xm_tv_people_num);
        peopleTv.setText(adData.getDownloadCount() + "");

        // 只有下载按钮响应点击
        bottomLayout.setOnClickListener(null);
        downloadLayout.setOnClickListener(this);
    }

    @Override
    protected int getVoiceIconRes(boolean voiceOn) {
        return voiceOn ? R.drawable.ad_reward_ic_voice_on_style3 : R.drawable.ad_reward_ic_voice_off_style3;
    }

    @Override
    public void show() {
        if (exposureTracker != null) {
            exposureTracker.animate(downloadLayout);
        }
    }

    @Override
    public void attachTo(ViewGroup rootContainer) {
        super.attachTo(rootContainer);
        // Colors the root's parent rather than the root. If the root has no parent yet, nothing is
        // colored.
        ViewGroup parent = (ViewGroup) rootContainer.getParent();
        if (parent != null) {
            parent.setBackgroundColor(Color.parseColor("#2D343E"));
        }
    }

    @Override
    public void onViewClicked(View view) {
        // Passing bottomLayout makes the base onClick match xm_rl_bottom and report the ad click.
        // Its nested onViewClicked call then sees a different id and stops, so there is no loop.
        if (view.getId() == R.id.xm_ll_download) {
            onClick(bottomLayout);
        }
    }
}
