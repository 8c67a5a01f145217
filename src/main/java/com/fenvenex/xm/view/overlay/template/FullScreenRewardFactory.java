/*
 * Pairs DialogCoverStyleHView1, which shows the icon and a star rating, with TailDialogStyleH1 as
 * the end dialog. The rest comes from BaseRewardViewFactory.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyleH1;
import com.fenvenex.xm.view.overlay.reward.DialogCoverStyleHView1;

/**
 * Uses DialogCoverStyleHView1 with tail dialog H1.
 */
public class FullScreenRewardFactory extends BaseRewardViewFactory {

    /**
     * Show calls forwarded by the base class reach this cover, which registers its download area
     * with the exposure tracker again.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new DialogCoverStyleHView1(context, ad, listener);
    }

    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyleH1(context, ad, listener);
    }
}
