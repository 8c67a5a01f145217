/*
 * A TextView subclass that declares only the context-only constructor and inherits all of its
 * behaviour.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 文件描述：一个用于呼吸功能的TextView
 **/
public class BreatheTextView extends TextView {
    public BreatheTextView(Context context) {
        super(context);
    }
}
