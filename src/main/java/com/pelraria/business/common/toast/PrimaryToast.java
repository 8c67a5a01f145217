/*
 * Builds toasts with custom layouts and, when shown, patches the platform Toast's internals by
 * reflection. The static block looks up the private mTN field and its mHandler once. show() then
 * swaps that handler for a ForwardingHandler that swallows exceptions thrown while messages are
 * handled. On API 25 it also replaces the view's mContext with a ToastContextWrapper. Create
 * toasts with the two factories rather than the constructor, because only the factories set
 * messageView, which setText relies on.
 */
package com.pelraria.business.common.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.business.R;

import java.lang.reflect.Field;

public class PrimaryToast extends Toast {

    /**
     * Set only by makeBackgroundToast and makeOvalToast; setText throws NullPointerException on a
     * toast built with the bare constructor.
     */
    private TextView messageView;

    public PrimaryToast(Context context) {
        super(context);
    }

    private static Field tnField;
    private static Field handlerField;
    static {
        // If either field is missing on a device, the failure is ignored and the fields stay null;
        // hookHandler then hits a NullPointerException that it also ignores, so the toast shows
        // unpatched.
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    // 从 mTN 取到 Handler 再替换成代理的。
    private static void hookHandler(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            // The no-argument Handler constructor binds to the calling thread's Looper, so show()
            // needs a thread with a Looper; otherwise the constructor throws and mHandler is left
            // unchanged.
            handlerField.set(tn, new ForwardingHandler(preHandler));
        } catch (Exception ignored) {
        }
    }

    public static PrimaryToast makeBackgroundToast(Context context, CharSequence msg, int duration) {
        PrimaryToast result = new PrimaryToast(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_toastwithbg,null);
        result.messageView = view.findViewById(R.id.msg);
        result.messageView.setText(msg);
        result.setView(view);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // Replaces whatever background the inflated layout declared on its root view.
        result.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sharp_toast_day));
        return result;
    }

    public static PrimaryToast makeOvalToast(Context context, CharSequence msg, int duration) {
        PrimaryToast result = new PrimaryToast(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_toast_oval,null);
        result.messageView = view.findViewById(R.id.tv_msg);
        result.messageView.setText(msg);
        result.setView(view);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_soild_70000000));
        return result;
    }

    @Override
    public void setText(CharSequence s) {
        messageView.setText(s);
    }

    @Override
    public void show() {
        View view = this.getView();
        Context viewContext = view.getContext();

        // 用包装后的 Context 替换 view 的 mContext（仅在 API 25 上生效）。
        Context wrapped = new ToastContextWrapper(viewContext);
        // Must run before super.show() hands the view to the system; the wrapper is created on
        // every call but applied only on API 25.
        fixViewContext(view, wrapped);
        // mHandler is read again on each call, so a second show() of the same toast wraps the
        // existing proxy once more.
        hookHandler(this);
        super.show();
    }

    /**
     * 在 Android 7.1（API 25）上通过反射把 view 的 mContext 设为给定的 Context。
     */
    private static void fixViewContext(@NonNull final View view, @NonNull Context wrapped) {
        // Compares for exactly API 25; on any other version the view is left untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(view, wrapped);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 代理 Toast 内部的 Handler，吞掉分发和处理消息时抛出的异常。
     */
    public static class ForwardingHandler extends Handler {
        private Handler target;

        public ForwardingHandler(Handler preHandler) {
            target = preHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ex) {
                Log.e("cxh", "e:" + ex.getMessage());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Exceptions from the original handler are discarded without logging.
                target.handleMessage(msg);
            } catch (Exception ex) {
            }
        }
    }

}
