/*
 * Float cover on the style3 layout with a rounded icon, an animated download area and the style3
 * sound icons. It adds a star rating and a download count. The rating is set against a fixed
 * maximum of "5", and the download-area animation runs at bind time and on every show().
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.view.View;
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
 * 浮窗样式：加个评分和下载人数
 */
public class RewardCoverStyle3 extends BaseRewardCover {
    private RatingView ratingView;
    private LinearLayout downloadLayout;
    private ImageView coverImage;

    public RewardCoverStyle3(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style3;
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

        // Concatenating with "" turns whatever getRating and getDownloadCount return into their
        // plain string form, with no formatting applied.
        ratingView = container.findViewById(R.id.xm_rs_starts);
        ratingView.setRating("5", adData.getRating() + "");

        TextView peopleTv = container.findViewById(R.id.xm_tv_people_num);
        peopleTv.setText(adData.getDownloadCount() + "");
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
}
