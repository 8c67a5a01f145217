/*
 * ViewGroup that always lays out three ImageViews side by side in one row, separated by a fixed 3
 * dp gap. onMeasure takes the available width, splits it into three equal cells with a 3:2
 * width-to-height ratio and stores the cell size in fields. onLayout then places each image from
 * those stored values, so it relies on onMeasure having run first.
 */
package com.fenvenex.shadow.mediation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkWrapper;

/**
 * 组图布局视图
 */
public class GroupImageLayout extends ViewGroup {

    private ImageView[] images;

    private int spacing; // 图片间的间隔
    private int cellWidth, cellHeight;
    private int totalWidth;

    public GroupImageLayout(@NonNull Context context) {
        super(context);

        initImages(context);
    }

    public GroupImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initImages(context);
    }

    public GroupImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initImages(context);
    }

    @SuppressLint("NewApi")
    public GroupImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initImages(context);
    }

    private void initImages(Context context) {
        images = new ImageView[3];
        spacing = SdkWrapper.getInstance().dpToPx(context, 3);

        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
            images[i].setImageResource(R.drawable.adv_default_bg);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(images[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Two gaps sit between three cells, e.g. width 310 and spacing 3 give (310 - 6) / 3 = 101
        // and cell height 101 * 2 / 3 = 67; integer division can leave a pixel or two unused at
        // the right.
        cellWidth = (totalWidth - spacing * 2) / 3;
        cellHeight = cellWidth * 2 / 3;

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left;
        for (int i = 0; i < images.length; i++) {
            // Each cell starts one cell width plus one gap after the previous: with cell 101 and
            // gap 3 the lefts are 0, 104 and 208.
            left = i * cellWidth + i * spacing;
            images[i].layout(left, 0, left + cellWidth, cellHeight);
        }
    }

}
