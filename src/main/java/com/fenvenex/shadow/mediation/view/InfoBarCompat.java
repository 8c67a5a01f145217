/*
 * Horizontal LinearLayout that shows a source caption at the left edge and a DownloadButton at the
 * right edge, both centred vertically. setSource only changes the caption text.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.display.info.InfoBar;

/**
 * 信息条：左侧素材来源文字，右侧下载按钮
 */
public class InfoBarCompat extends LinearLayout implements InfoBar {

    private TextView sourceText;
    private DownloadButton downloadButton;

    public InfoBarCompat(Context context) {
        super(context);

        initViews(context);
    }


    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        sourceText = new TextView(context);
        sourceText.setTextColor(Color.parseColor("#999999"));
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams sourceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sourceParams.gravity = Gravity.CENTER_VERTICAL;
        sourceParams.weight = 0;
        addView(sourceText, sourceParams);

        // Empty view with weight 1 that takes up all leftover width, pushing the button to the
        // right edge whatever the caption length.
        View space = new View(context);
        LayoutParams spaceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spaceParams.weight = 1;
        addView(space, spaceParams);

        // With WRAP_CONTENT the button gets a non-EXACTLY spec and so sizes itself from its icon
        // and default label.
        downloadButton = new DownloadButton(context);
        LayoutParams dbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dbParams.gravity = Gravity.CENTER_VERTICAL;
        dbParams.weight = 0;
        addView(downloadButton, dbParams);
    }

    public void setSource(String sourceContent) {
        sourceText.setText(sourceContent);
    }

}
