package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The root of an ad's views: it lets its listener see every touch on them (where an ad was
 * pressed and let go) before the touched view handles it.
 */
public class XMContainer extends LinearLayout {

    private TouchListener touchListener;

    public interface TouchListener {
        void onTouch(View view, MotionEvent event);
    }

    public XMContainer(Context context) {
        super(context);
    }

    public XMContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMOnTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every event, down, move and up, with the container as the view. This
        // happens before any child handles the event.
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        // The listener's return value does not matter: it cannot consume the event, and children
        // still get it.
        return super.dispatchTouchEvent(event);
    }
}
