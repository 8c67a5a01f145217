package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle1;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle1;

/**
 * Uses cover style 1 with tail dialog style 1, hiding the video at its end.
 */
public class CoverRewardFactory extends BaseRewardViewFactory {

    public CoverRewardFactory() {
    }

    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle1(context, ad, listener);
    }

    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle1(context, ad, listener);
    }

    @Override
    public boolean hidesVideoOnCompletion() {
        // Overrides the base default of keeping the video in view.
        return true;
    }
}
