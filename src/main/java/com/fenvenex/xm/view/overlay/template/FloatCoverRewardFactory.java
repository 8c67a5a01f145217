/*
 * Pairs RewardCoverStyle10 with TailDialogStyle10 and, unlike the base class, repositions the ad
 * container. attachTo pins the container to the top of its parent with a 192 dp top margin.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.util.DensityUtil;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle10;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle10;

public class FloatCoverRewardFactory extends BaseRewardViewFactory {

    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle10(context, ad, listener);
    }

    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle10(context, ad, listener);
    }

    @Override
    public void attachTo(FrameLayout container) {
        // The cast requires the container's layout params to be RelativeLayout.LayoutParams, which
        // they are when its parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Converts 192 dp using the SDK-wide context from SdkWrapper rather than the container's
        // own context.
        lp.topMargin = DensityUtil.dpToPx(SdkWrapper.getInstance().getContext(), 192.0F);
        // Setting the params back applies the changed rule and margin.
        container.setLayoutParams(lp);
    }
}
