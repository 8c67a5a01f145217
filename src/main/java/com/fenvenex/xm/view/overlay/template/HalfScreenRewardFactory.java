/*
 * Pairs DialogCoverStyleHView3 during playback with TailDialogStyleH3 at the end, and relies on
 * BaseRewardViewFactory for the rest.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyleH3;
import com.fenvenex.xm.view.overlay.reward.DialogCoverStyleHView3;

public class HalfScreenRewardFactory extends BaseRewardViewFactory {

    /**
     * When bindDialog hides the cover's views, this cover also hides its progress row.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new DialogCoverStyleHView3(context, ad, listener);
    }

    /**
     * Shown once the cover's views are hidden.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyleH3(context, ad, listener);
    }
}
