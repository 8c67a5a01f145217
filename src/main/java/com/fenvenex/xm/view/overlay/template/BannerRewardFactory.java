/*
 * Supplies BaseRewardViewFactory's two hooks, so bind shows a RewardCoverStyle2 and bindDialog
 * shows a TailDialogStyle2. Everything else is inherited, including hidesVideoOnCompletion
 * returning false.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle2;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle2;

/**
 * Uses cover style 2 with tail dialog style 2.
 */
public class BannerRewardFactory extends BaseRewardViewFactory {

    /**
     * A new cover is built on each bind call.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle2(context, ad, listener);
    }

    /**
     * Built after the cover's views are hidden.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle2(context, ad, listener);
    }
}
