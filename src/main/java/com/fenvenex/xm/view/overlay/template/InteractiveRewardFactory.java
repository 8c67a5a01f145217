/*
 * Pairs FloatCoverStyle9View, which binds only the ad icon, with TailDialogStyle9. Other behaviour
 * comes from BaseRewardViewFactory.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle9;
import com.fenvenex.xm.view.overlay.reward.FloatCoverStyle9View;

/**
 * Uses FloatCoverStyle9View with tail dialog style 9.
 */
public class InteractiveRewardFactory extends BaseRewardViewFactory {

    /**
     * When bindDialog calls hideViews on this cover, it sets its progress bar, wifi tip and voice
     * icon to GONE.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new FloatCoverStyle9View(context, ad, listener);
    }

    /**
     * Created after those views are hidden.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle9(context, ad, listener);
    }
}
