/*
 * A LinearLayout cell for video that forces its height from its width during measurement, keeping
 * a 16:9 box.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvenex.shadow.mediation.display.info.RootViewHolder;

public class VideoMediaCell extends LinearLayout implements RootViewHolder {
    private boolean measureByHeight = false;

    public VideoMediaCell(Context context) {
        super(context);
    }

    @Override
    public View getRoot() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureByHeight is false here, so the height is forced to exactly 9/16 of the width spec
        // size: a width of 1080 gives (int) 607.5 = 607. When it is true, the given height size is
        // used exactly. The width spec is passed on unchanged.
        super.onMeasure(widthMeasureSpec, !measureByHeight ? MeasureSpec
                .makeMeasureSpec((int) (9F / 16F * MeasureSpec.getSize(widthMeasureSpec)),
                        MeasureSpec.EXACTLY) : MeasureSpec
                .makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }
}
