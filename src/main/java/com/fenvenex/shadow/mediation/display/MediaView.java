/*
 * Layers an image cell, a video cell and a label image in one FrameLayout, all created in code at
 * construction. The label is added last at the bottom-right corner with wrap-content size, so it
 * draws above both cells. getLabelView exposes it to BaseMaterialView.getLabelView.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvenex.shadow.mediation.display.info.LabelViewProvider;
import com.fenvenex.shadow.mediation.display.info.RootViewHolder;
import com.fenvenex.shadow.mediation.display.info.RootViewProvider;
import com.fenvenex.shadow.mediation.display.image.ImageMediaCell;

public class MediaView extends FrameLayout implements LabelViewProvider {
    private RootViewProvider imageCell;
    private RootViewHolder videoCell;
    private ImageView labelView;

    @Override
    public ImageView getLabelView() {
        return labelView;
    }

    public MediaView(Context context) {
        super(context);
        initCells(context);
    }

    public MediaView getSelf() {
        return this;
    }

    /**
     * Order matters: FrameLayout draws children in the order they are added, so the video cell
     * covers the image cell and the label covers both.
     */
    private void initCells(Context context) {
        imageCell = new ImageMediaCell(context);
        videoCell = new VideoMediaCell(context);
        addView(imageCell.getRoot());
        addView(videoCell.getRoot());
        labelView = new ImageView(context);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(labelView, lp);
    }

    public View getRoot() {
        return getSelf();
    }
}
