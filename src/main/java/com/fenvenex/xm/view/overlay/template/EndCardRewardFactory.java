/*
 * Pairs RewardCoverStyle3 during playback with TailDialogStyle3 at the end. BaseRewardViewFactory
 * handles attaching, progress forwarding and the dialog's text.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle3;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle3;

/**
 * Uses cover style 3 with tail dialog style 3.
 */
public class EndCardRewardFactory extends BaseRewardViewFactory {

    /**
     * A new cover is made on every bind call.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle3(context, ad, listener);
    }

    /**
     * The base class shows this dialog and then sets its text.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle3(context, ad, listener);
    }
}
