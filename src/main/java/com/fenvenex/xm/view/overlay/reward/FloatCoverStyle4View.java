/*
 * Floating reward cover with a rounded ad icon, a close button, and a download area registered for
 * exposure tracking at binding and on each show. The cover itself is the close button's click
 * listener: bindContent wires it up, and onViewClicked turns a click on that button into
 * ViewListener.onClose. Attaching also paints the container's parent with a fixed background
 * colour.
 */
package com.fenvenex.xm.view.overlay.reward;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.util.ViewUtils;
import com.fenvenex.xm.view.overlay.ViewListener;

public class FloatCoverStyle4View extends BaseRewardCover {
    private ImageView icon;
    private LinearLayout downloadView;

    public FloatCoverStyle4View(Activity context, AdData ad, ViewListener listener) {
        super(context, ad, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xm_reward_float_cover_style4;
    }

    @Override
    public void bindContent(View view, AdData ad) {
        if (view == null || ad == null) {
            return;
        }

        icon = view.findViewById(R.id.xm_iv_icon);
        downloadView = view.findViewById(R.id.xm_ll_download);
        // The icon goes through loadRoundedImage, with a corner radius of ViewUtils.dp2px(5).
        AdManager.getInstance().loadRoundedImage(view.getContext(), icon, ad.getIconUrl(), ViewUtils.dp2px(5));
        if (exposureTracker != null) {
            exposureTracker.track(downloadView);
        }

        View closeView = view.findViewById(R.id.xm_tv_close);
        // Passing this compiles only because a superclass implements View.OnClickListener.
        closeView.setOnClickListener(this);
    }

    @Override
    public void show() {
        if (exposureTracker != null) {
            exposureTracker.track(downloadView);
        }
    }

    @Override
    public void onViewClicked(View view) {
        // Clicks on any other view id take no action.
        if (view.getId() == R.id.xm_tv_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        ViewGroup parent = (ViewGroup) container.getParent();
        // A container without a parent gets no background change.
        if (parent != null) {
            parent.setBackgroundColor(Color.parseColor("#2D343E"));
        }
    }
}
