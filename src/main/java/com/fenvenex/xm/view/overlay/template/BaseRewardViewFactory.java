/*
 * Implements AdContainer by delegating to two presenters that subclasses build: a cover created
 * and attached in bind, and an end dialog created in bindDialog after the cover's views are
 * hidden. Progress, show and exposure calls reach the cover only after bind has run; before that
 * they are ignored. setOperationText stores its text and pushes it to whichever presenters already
 * exist, so a dialog built later still gets the latest title.
 */
package com.fenvenex.xm.view.overlay.template;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.AdContainer;
import com.fenvenex.xm.view.overlay.MessageView;
import com.fenvenex.xm.view.overlay.RewardView;
import com.fenvenex.xm.view.overlay.ViewListener;

public abstract class BaseRewardViewFactory implements AdContainer {
    /**
     * Null until bind runs, which is why every forwarding method checks it.
     */
    private RewardView presenter;
    private MessageView dialogPresenter;
    /**
     * The last text from setOperationText, kept so a dialog made later can use it.
     */
    private String title;

    public BaseRewardViewFactory() {
    }

    @Override
    public void bind(Activity context, ViewGroup container, AdData ad, ViewListener listener) {
        // Each call creates a fresh presenter and replaces the stored one.
        presenter = createPresenter(context, ad, listener);
        presenter.attachTo(container);
    }

    @Override
    public void updateProgress(int totalDuration, int leftDuration) {
        if (presenter != null) {
            presenter.updateProgress(totalDuration, leftDuration);
        }
    }

    @Override
    public void bindDialog(Activity context, AdData ad, DialogBinder listener) {
        if (presenter != null) {
            presenter.hideViews();
        }
        dialogPresenter = createDialogPresenter(context, ad, listener);
        // The dialog is created and shown, then given its text.
        dialogPresenter.show();
        // The text is set after show. An unset or empty title falls back to the fixed label.
        dialogPresenter.setText(TextUtils.isEmpty(title) ? "查看详情" : title);
    }

    /**
     * Does nothing by default; FloatCoverRewardFactory overrides it to reposition the container.
     */
    @Override
    public void attachTo(FrameLayout container) {

    }

    @Override
    public void setProgress(int leftDuration) {
        if (presenter != null) {
            presenter.setProgress(leftDuration);
        }
    }

    @Override
    public void show() {
        if (presenter != null) {
            presenter.show();
        }
    }

    @Override
    public void onExposed() {
        if (presenter != null) {
            presenter.onExposed();
        }
    }

    @Override
    public boolean hidesVideoOnCompletion() {
        // By default the video stays in view at its end; some factories override this and return true.
        return false;
    }

    @Override
    public void setOperationText(String text) {
        // Stored even before any presenter exists.
        title = text;
        if (presenter != null) {
            presenter.setOperationText(text);
        }
        if (dialogPresenter != null) {
            dialogPresenter.setText(text);
        }
    }

    protected abstract RewardView createPresenter(Activity context, AdData ad, ViewListener listener);

    protected abstract MessageView createDialogPresenter(Activity context, AdData ad, DialogBinder listener);
}
