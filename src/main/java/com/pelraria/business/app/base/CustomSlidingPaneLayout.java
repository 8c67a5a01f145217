/*
 * SlidingPaneLayout that decides when a touch may start the swipe-back drag. A listener can turn
 * interception off entirely, and landscape moves are never intercepted. A drag that starts away
 * from the left edge, while the pane is closed, is left to a child view that can scroll
 * horizontally. Exceptions during interception are printed and the touch is not intercepted.
 */
package com.pelraria.business.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义的 SlidingPaneLayout, 可通过监听器禁止侧滑操作
 */
public class CustomSlidingPaneLayout extends SlidingPaneLayout {
    /**
     * Checked on every intercept; when it is null, swiping is always allowed.
     */
    private SwipeLockListener listener;

    public void setListener(SwipeLockListener listener) {
        this.listener = listener;
    }

    public interface SwipeLockListener {
        boolean isSwipeDisabled();
    }

    /**
     * System edge slop in pixels; a touch that lands within it from the left edge can always start
     * the swipe.
     */
    private float edgeSlop;// 滑动边界
    private float touchDownX;// 手指首次落点横坐标
    private Context context;

    public CustomSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Example: a touch lands at x 200, beyond the slop, and moves to x 260. If a child can scroll
     * by dx 60 at (260, y), super gets a cancelled copy of the event, so it stops tracking the
     * drag and the child keeps the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null && listener.isSwipeDisabled()) {
            return false;
        }

        try {
            int action = MotionEventCompat.getActionMasked(ev);
            if (action == MotionEvent.ACTION_DOWN) {
                // 首次接触，记录下x坐标
                touchDownX = ev.getX();
            } else if (action == MotionEvent.ACTION_MOVE) { // 开始滑动
                // 横屏时不拦截，竖屏可侧滑
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return false;
                }

                float x = ev.getX();
                float y = ev.getY();

                /**
                 * 落点超过边缘阈值、面板未打开且子View可横向滑动时，
                 * 以取消事件交给父类处理
                 */
                if (this.touchDownX > edgeSlop) {
                    // canScroll walks the children under (x, y) to see whether any of them can
                    // scroll horizontally by dx.
                    if (!isOpen() && canScroll(this, false, Math.round(x - this.touchDownX), Math.round(x), Math.round(y))) {
                        MotionEvent motionEvent = MotionEvent.obtain(ev);
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onInterceptTouchEvent(motionEvent);
                    }
                }
            }

            // Every other case, including ACTION_DOWN, goes through the normal SlidingPaneLayout
            // logic.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
