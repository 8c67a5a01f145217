package com.pelraria.business.common.toast;

import android.widget.Toast;

import com.pelraria.business.AppHolder;
import com.pelraria.business.utils.ResourceUtils;

/**
 * Toast 工具类。
 *
 * 提供全局可用的长/短时 Toast 显示方法，支持通过字符串或资源 ID 两种方式指定文本内容。
 * 底层委托 {@link ToastHelper} 进行实际的各设备兼容性处理。
 */
public class ToastUtils {
    /**
     * 显示一个长时间（Toast.LENGTH_LONG）的 Toast 提示。
     *
     * @param str 要显示的文本内容
     */
    public static void showLongToast(String str) {
        // Exceptions are swallowed, so a toast that fails to show is never reported to the caller.
        try {
            ToastHelper.showToastCompat(AppHolder.getContext(), str, Toast.LENGTH_LONG);
        } catch (Exception e) {
        }
    }

    /**
     * 通过资源 ID 显示一个长时间（Toast.LENGTH_LONG）的 Toast 提示。
     *
     * @param strId 字符串资源 ID
     */
    public static void showLongToastRes(int strId) {
        try {
            // A missing resource ID throws here and, like any other failure, results in no toast.
            String str = ResourceUtils.getStringById(strId);
            ToastHelper.showToastCompat(AppHolder.getContext(), str, Toast.LENGTH_LONG);
        } catch (Exception e) {
        }
    }

    /**
     * 通过资源 ID 显示一个短时间（Toast.LENGTH_SHORT）的 Toast 提示。
     *
     * @param strId 字符串资源 ID
     */
    public static void showShortToastRes(int strId) {
        try {
            String str = ResourceUtils.getStringById(strId);
            // Short toasts go through showToast, which skips the device model checks that
            // showToastCompat does for the long variants.
            ToastHelper.showToast(AppHolder.getContext(), str, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    /** The short names most callers use; both show a long toast, as the String form only exists long. */
    public static void show(String str) {
        showLongToast(str);
    }

    public static void show(int strId) {
        showLongToastRes(strId);
    }
}
