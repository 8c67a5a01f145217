/*
 * Pairs DialogCoverStyleHView4, which shows the icon, a star rating and a download count, with
 * TailDialogStyleH4 as the end dialog.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyleH4;
import com.fenvenex.xm.view.overlay.reward.DialogCoverStyleHView4;

public class StarRewardFactory extends BaseRewardViewFactory {

    /**
     * Its download area is tracked at binding and again on each forwarded show.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new DialogCoverStyleHView4(context, ad, listener);
    }

    /**
     * Made in bindDialog after the cover's views are hidden.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyleH4(context, ad, listener);
    }
}
