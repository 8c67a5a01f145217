/*
 * Shows a short text overlay by adding an inflated view directly to the WindowManager instead of
 * using the platform Toast. makeText and makeOvalText each pick one of two layouts. The private
 * constructor builds the window parameters and the view; show adds the view and schedules dismiss,
 * and dismiss removes it. Shown views are tracked in the static activeViews list, and the
 * WindowManager is also static, so cancelAll can remove all live overlays at once using the
 * manager from the most recently built toast.
 */
package com.pelraria.business.common.toast.custom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.R;

import java.util.ArrayList;
import java.util.List;

public class CustomToast {

    //WindowManager
    private static WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Long duration;
    private View toastView;
    private TextView messageView;
    //记录所有的Toast
    private static List<View> activeViews = new ArrayList<>();

    private CustomToast(Context context, CharSequence message, int duration, int bgType) {
        // Every path sets 2000 ms: this default, and both the duration 0 and duration 1 branches.
        // Any duration argument therefore gives a 2000 ms display.
        this.duration = 2000L;
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (duration == 0) {
                this.duration = 2000L;
            } else if (duration == 1) {
                this.duration = 2000L;
            }
            //设置参数等
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = -1;
            // The overlay neither takes focus nor receives touches, so input keeps going to the
            // window underneath while it is shown.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            LayoutInflater inflate = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = null;
            // bgType 1 uses the layout with a background and text id msg; bgType 2 uses the oval
            // layout and text id tv_msg.
            if (bgType == 1) {
                v = inflate.inflate(R.layout.layout_toastwithbg, null);
                messageView = v.findViewById(R.id.msg);
            } else if (bgType == 2) {
                v = inflate.inflate(R.layout.layout_toast_oval, null);
                messageView = v.findViewById(R.id.tv_msg);
            }
            messageView.setText(message);
            this.toastView = v;
        }catch (Exception e){
        }
    }

    /**
     * Removes each tracked view and ignores the IllegalArgumentException raised for a view that is
     * no longer attached. A dismiss still pending from show later finds its view gone and ignores
     * the same exception.
     */
    public static void cancelAll() {
        if (null != activeViews) {
            for (View view : activeViews) {
                try {
                    windowManager.removeViewImmediate(view);
                } catch (IllegalArgumentException e) {
                    // ignore
                }
            }
            activeViews.clear();
        }
    }

    /**
     * 生成ToastWithBg
     */
    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return new CustomToast(context, text, duration, 1);
    }

    /**
     * 生成tv_msg
     */
    public static CustomToast makeOvalText(Context context, CharSequence text, int duration) {
        return new CustomToast(context, text, duration, 2);
    }

    public void show() {
        try {
            // The view is registered before being added so that cancelAll can reach it. The
            // delayed runnable runs on the view's handler and calls dismiss after duration
            // milliseconds.
            activeViews.add(toastView);
            windowManager.addView(toastView, layoutParams);

            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration);
        }catch (Exception e){
        }
    }

    public void dismiss() {
        try {
            windowManager.removeViewImmediate(toastView);
        } catch (IllegalArgumentException e) {
            // ignore
        }

        if (null != activeViews) {
            if (activeViews.contains(toastView)) {
                activeViews.remove(toastView);
            }
        }
        toastView = null;
    }
}
