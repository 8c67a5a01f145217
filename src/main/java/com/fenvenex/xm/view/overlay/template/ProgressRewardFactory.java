/*
 * Pairs RewardCoverStyle4 during playback with TailDialogStyle2Variant at the end. The rest of the
 * container behaviour is inherited from BaseRewardViewFactory.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle2Variant;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle4;

public class ProgressRewardFactory extends BaseRewardViewFactory {

    /**
     * Receives every forwarded progress update once bind has run.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle4(context, ad, listener);
    }

    /**
     * Created after the cover's views are hidden.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle2Variant(context, ad, listener);
    }
}
