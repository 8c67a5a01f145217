package com.fenvenex.shadow.mediation.display.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenvenex.shadow.mediation.display.info.RootViewProvider;

/**
 * The picture of an ad's material, filling its cell.
 */
public class ImageMediaCell extends ImageView implements RootViewProvider {

    /**
     * Cells are created in code only, since there is no AttributeSet constructor.
     */
    public ImageMediaCell(Context context) {
        super(context);
        // CENTER_CROP keeps the picture's ratio and covers the cell, cutting off what sticks out.
        // For example, a 200x100 picture in a 100x100 cell keeps its size and loses 50 px on each
        // side.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public View getRoot() {
        // The cell is its own root view.
        return this;
    }
}
