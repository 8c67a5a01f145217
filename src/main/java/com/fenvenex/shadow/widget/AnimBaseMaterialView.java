package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvenex.shadow.dialog.R;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;

/**
 * The slot in a reward dialog where an ad's material is shown (title, icon, text, action).
 */
public class AnimBaseMaterialView extends BaseMaterialView {

    public AnimBaseMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The layout this slot builds its views from.
        return R.layout.adv_material_view;
    }
}
