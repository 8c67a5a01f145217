/*
 * Pairs DialogCoverStyleHView2, whose progress bar shows elapsed play time, with TailDialogStyleH2
 * as the end dialog. All other behaviour comes from BaseRewardViewFactory.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyleH2;
import com.fenvenex.xm.view.overlay.reward.DialogCoverStyleHView2;

public class CountdownRewardFactory extends BaseRewardViewFactory {

    /**
     * Its progress bar fills from the updateProgress and setProgress calls that the base class
     * forwards.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new DialogCoverStyleHView2(context, ad, listener);
    }

    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyleH2(context, ad, listener);
    }
}
