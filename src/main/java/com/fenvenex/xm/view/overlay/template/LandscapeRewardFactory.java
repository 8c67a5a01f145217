/*
 * Pairs RewardCoverStyle7 with TailDialogStyle7. Attaching, progress, exposure and text handling
 * all come from BaseRewardViewFactory.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle7;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle7;

/**
 * Uses cover style 7 with tail dialog style 7.
 */
public class LandscapeRewardFactory extends BaseRewardViewFactory {

    /**
     * Built and attached to the container on each bind call.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle7(context, ad, listener);
    }

    /**
     * Built in bindDialog, shown, and then given the stored title or the fallback label.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle7(context, ad, listener);
    }
}
