/*
 * Pairs FloatCoverStyle4View, which has its own close button, with TailDialogStyle8 as the end
 * dialog. Other behaviour is inherited.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle8;
import com.fenvenex.xm.view.overlay.reward.FloatCoverStyle4View;

public class PortraitRewardFactory extends BaseRewardViewFactory {

    /**
     * Attaching this cover also recolours the container's parent.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new FloatCoverStyle4View(context, ad, listener);
    }

    /**
     * Gets the operation text from the base class after it has been shown.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle8(context, ad, listener);
    }
}
