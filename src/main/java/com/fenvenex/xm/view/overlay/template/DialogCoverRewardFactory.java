/*
 * Builds RewardCoverStyle11 for playback and TailDialogStyle11 for the end, and reports that the
 * video is hidden on completion. Other behaviour is inherited.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.fenvenex.xm.view.tail.TailDialogStyle11;
import com.fenvenex.xm.view.overlay.reward.RewardCoverStyle11;

/**
 * Uses cover style 11 with tail dialog style 11, hiding the video at its end.
 */
public class DialogCoverRewardFactory extends BaseRewardViewFactory {

    /**
     * Called from bind, which creates a new cover each time.
     */
    @Override
    protected RewardView createPresenter(Activity context, AdData ad, ViewListener listener) {
        return new RewardCoverStyle11(context, ad, listener);
    }

    /**
     * Created in bindDialog after the cover's views are hidden.
     */
    @Override
    protected MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener) {
        return new TailDialogStyle11(context, ad, listener);
    }

    /**
     * Returns true where the base class returns false.
     */
    @Override
    public boolean hidesVideoOnCompletion() {
        return true;
    }
}
