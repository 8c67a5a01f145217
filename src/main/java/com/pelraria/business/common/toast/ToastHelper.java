package com.pelraria.business.common.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelraria.business.app.lifecycle.ActivityRegistry;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.toast.custom.CustomToast;
import com.pelraria.lib.common.util.PushUtil;

/**
 * Toast 辅助工具类。
 *
 * 根据设备型号、Android 版本和通知权限选择 Toast 实现方式（PrimaryToast / CustomToast），
 * 并确保在主线程中执行。
 */
public class ToastHelper {

    /** 主线程 Handler，用于将 Toast 调度到主线程 */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 在 Android 7.1（API 25）上改走备用方案的 Vivo 机型 */
    private static final String[] vivoModels = {"VIVO X9", "VIVO Y66I A", "VIVO Y79A", "VIVO Y66I"};

    /**
     * 显示 Toast 提示信息。
     *
     * 如果当前在主线程则直接显示，否则通过 Handler 调度到主线程执行。
     * 内部会根据 Activity 的生命周期状态选择合适的 Toast 实现。
     *
     * @param context  上下文，通常为 Activity 实例
     * @param message  提示文本内容
     * @param duration Toast 显示时长，参考 {@link android.widget.Toast#LENGTH_SHORT} / {@link android.widget.Toast#LENGTH_LONG}
     */
    public static void showToast(final Context context, final String message, final int duration) {
        // Toasts must be created on a looper thread, so calls from other threads are posted to the
        // main looper, and ordering follows the post queue.
        if (isMainThread()) {
            showToastInternal(context, message, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(context, message, duration);
                }
            });
        }
    }

    /**
     * 兼容版 Toast 显示，根据设备型号自动适配。
     *
     * 列表中的 Vivo 机型在 Android 7.1 上走备用方案（CustomToast）；
     * 对于 OPPO R11，即使通知未开启也使用背景 Toast。
     * 底层同样会检查 Activity 状态，避免在已销毁的 Activity 上显示 Toast。
     *
     * @param context  上下文，通常为 Activity 实例
     * @param message  提示文本内容
     * @param duration Toast 显示时长，参考 {@link android.widget.Toast#LENGTH_SHORT} / {@link android.widget.Toast#LENGTH_LONG}
     */
    public static void showToastCompat(final Context context, final String message, final int duration) {
        if (isMainThread()) {
            showToastWithModelCheck(context, message, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastWithModelCheck(context, message, duration);
                }
            });
        }
    }

    /**
     * 内部 Toast 显示实现，包含 Activity 生命周期校验和 Toast 类型选择逻辑。
     *
     * 选择策略：
     *   1. 若 Context 为 Activity 且已 Finishing/Destroyed -> 直接返回，不显示
     *   2. 若应用通知已开启 -> 使用 PrimaryToast（椭圆样式）
     *   3. 若 Context 为 Activity -> 使用 CustomToast（椭圆样式）
     *   4. 其他情况 -> 若当前 Activity 存在，则以它为 Context 用 CustomToast 显示
     *
     * @param context  上下文
     * @param message  文本内容
     * @param duration 显示时长
     */
    private static void showToastInternal(Context context, String message, int duration) {
        try {
            // The instanceof check already rejects null, so a null context skips these checks and
            // reaches the notification check.
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                // isDestroyed() exists only from API 17; below it a destroyed Activity that is not
                // finishing still gets a toast.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                    return;
                }
            }

            // PrimaryToast is a system toast, which some devices hide while notifications are off;
            // in that case a CustomToast attached to an Activity is used.
            if (isNotificationEnabled(context)) {
                PrimaryToast.makeOvalToast(context, message, duration).show();
            } else if (context instanceof Activity) {
                CustomToast.makeOvalText(context, message, duration).show();
            } else {
                // 改用当前 Activity 作为 Context 显示
                if (ActivityRegistry.getCurrentActivity() != null) {
                    CustomToast.makeOvalText(ActivityRegistry.getCurrentActivity(), message, duration).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带设备型号判断的 Toast 显示实现。
     *
     * 当设备型号在 vivoModels 列表中且 Android 版本为 7.1（API 25）时，
     * 跳过 PrimaryToast 直接走 fallback 路径。
     *
     * 选择策略：
     *   1. 若 Context 为 Activity 且已 Finishing/Destroyed -> 直接返回
     *   2. 若设备型号在 vivoModels 列表中且系统为 API 25 -> 走 fallback
     *   3. 若应用通知已开启或为 OPPO R11 -> 使用 PrimaryToast（背景样式）
     *   4. 其他情况 -> 走 fallback 路径
     *
     * @param context  上下文
     * @param message  文本内容
     * @param duration 显示时长
     */
    private static void showToastWithModelCheck(Context context, String message, int duration) {
        try {
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                    return;
                }
            }

            // 列表中的 Vivo 机型在 API 25 上走备用方案
            for (String model : vivoModels) {
                if (model.equals(AppConfig.getDeviceModel()) && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N_MR1) {
                    showToastFallback(context, message, duration);
                    return;
                }
            }

            // On OPPO R11 the background PrimaryToast is used even when notifications are off.
            if (isNotificationEnabled(context) || isOppoR11Device()) {
                PrimaryToast.makeBackgroundToast(context, message, duration).show();
            } else {
                showToastFallback(context, message, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast 显示的备用兜底方案。
     *
     * 通过不同策略选择合适的 Context 来显示 CustomToast：
     *   1. 若原 Context 为 Activity -> 直接使用 CustomToast
     *   2. 否则尝试获取当前 Activity，再通过 CustomToast 显示
     *   3. 若当前 Activity 不可用 -> 尝试获取栈顶 Activity 作为兜底
     *
     * @param context  原始上下文（可能为 Activity 或 Application）
     * @param message  文本内容
     * @param duration 显示时长
     */
    private static void showToastFallback(Context context, String message, int duration) {
        if (context instanceof Activity) {
            CustomToast.makeText(context, message, duration).show();
        } else {
            Activity currentActivity = ActivityRegistry.getCurrentActivity();
            // The current Activity is tried first; the top Activity is the last resort, and if
            // neither is alive the message is dropped.
            if (isActivityAlive(currentActivity)) {
                CustomToast.makeText(currentActivity, message, duration).show();
            } else {
                Activity topActivity = ActivityRegistry.getTopActivity();
                if (isActivityAlive(topActivity)) {
                    CustomToast.makeText(topActivity, message, duration).show();
                }
            }
        }
    }

    /**
     * 检查 Activity 是否存活（未 finish 且未 destroy）。
     */
    public static boolean isActivityAlive(Activity activity) {
        // Below API 17 the destroyed state cannot be queried, so only the finishing state is
        // checked.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * 判断当前设备是否为 OPPO R11 机型。
     *
     * @return true 表示当前设备为 OPPO R11
     */
    private static boolean isOppoR11Device() {
        return "OPPO R11".equals(Build.MODEL);
    }

    /**
     * 检查应用通知是否开启（通过 PushUtil.isNotificationEnabled()）。
     * 开启时使用 PrimaryToast，否则走 CustomToast 方案。
     *
     * @param context 上下文
     * @return true 表示应用通知已开启
     */
    private static boolean isNotificationEnabled(Context context) {
        return PushUtil.isNotificationEnabled(context);
    }

    /**
     * 判断当前线程是否为主线程。
     *
     * @return true 表示当前调用在主线程中
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
