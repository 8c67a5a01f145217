package com.pelraria.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文件描述：一个用于呼吸功能的TextView
 **/
public class BreatheTextView extends TextView {
    public BreatheTextView(Context context) {
        super(context);
    }

    /** The layout inflater's constructor, for the view in a layout file. */
    public BreatheTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
