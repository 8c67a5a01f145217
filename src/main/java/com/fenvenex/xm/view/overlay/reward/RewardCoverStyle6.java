/*
 * Float cover on the style6 layout whose code matches style3. It has a 5 dp rounded icon and a
 * download area animated at bind time and on every show(). It also shows a star rating out of "5",
 * a plain download count and uses the style3 sound icons.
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
 * 浮窗样式
 */
public class RewardCoverStyle6 extends BaseRewardCover {
    private RatingView ratingView;
    private LinearLayout downloadLayout;
    private ImageView coverImage;

    public RewardCoverStyle6(Activity activity, AdData adData, ViewListener listener) {
        super(activity, adData, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style6;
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
        // Concatenating with "" gives the rating and download count as their plain string form,
        // unformatted.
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
