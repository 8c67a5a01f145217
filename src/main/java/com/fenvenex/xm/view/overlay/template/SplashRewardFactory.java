/*
 * Pairs RewardCoverStyle6 with TailDialogStyle6 and keeps the base default of not hiding the video
 * on completion.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle6;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle6;

/**
 * Uses cover style 6 with tail dialog style 6.
 */
public class SplashRewardFactory extends BaseRewardViewFactory {

    /**
     * A fresh cover replaces any earlier one on each bind.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle6(context, ad, listener);
    }

    /**
     * Shown before the base class sets its text.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle6(context, ad, listener);
    }
}
