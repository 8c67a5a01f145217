/*
 * Runs permission requests and the first-use privacy dialog. Each request method asks
 * PermissionChecker for the denied permissions, runs the callback at once if none are denied, and
 * otherwise starts a system request whose result goes to the activity under request code 1000 or
 * 1002. Agreeing to the privacy dialog clears the stored first-use flag and then requests storage
 * and phone permissions, while handlePermissionDenied either asks again or opens the app settings
 * screen with code 1001.
 */
package com.pelraria.busniess.permission.util;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.pelraria.business.report.ActEntryReporter;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.permission.PermissionChecker;
import com.pelraria.busniess.dialog.AgreementDialog;
import com.pelraria.busniess.dialog.PermissionDialog;
import com.pelraria.lib.common.util.ThreadUtils;
import com.drarelin.cy.kantu.android.R;

import java.util.List;

/**
 * 权限申请工具
 */
public class PermissionUtils {

    /**
     * 封装权限申请
     *
     * @param activity Activity
     * @param callback 回调
     */
    public static void requestPermissions(Activity activity, final PermissionCallback callback) {
        // The callback is not kept, so after a system request the activity must handle the result
        // itself.
        List<String> permissions = PermissionChecker.getDeniedStoragePhonePermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            if (callback != null) {
                callback.call();
            }
        } else {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(activity, permissionArray, 1000);
        }
    }

    //请求存储卡权限
    public static void requestStoragePermissions(Activity activity, final PermissionCallback callback) {
        // Uses the same denied storage-and-phone list and request code as requestPermissions.
        List<String> permissions = PermissionChecker.getDeniedStoragePhonePermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            if (callback != null) {
                callback.call();
            }
        } else {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(activity, permissionArray, 1000);
        }
    }

    //请求手机信息权限
    public static void requestPhonePermissions(Activity activity, final PermissionCallback callback) {
        // Unlike the other request methods, this one calls the callback without a null check.
        List<String> permissions = PermissionChecker.getDeniedPhoneStatePermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            callback.call();
        } else {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(activity, permissionArray, 1002);
        }
    }

    //请求定位权限，结果回到请求码1002
    public static void requestLocation(Activity activity, final PermissionCallback callback) {
        List<String> permissions = PermissionChecker.getDeniedLocationPermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            if (callback != null) {
                callback.call();
            }
        } else {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1002);
        }
    }

    /**
     * 首次使用应用时显示隐私政策
     *
     * @param activity Activity
     */
    public static void showPrivacyPolicy(Activity activity) {
        // A null callback means agreeing only clears the flag and requests no permissions.
        PermissionUtils.showPrivacyPolicyIfNeeded(activity, null);
    }

    /**
     * 首次使用应用,并且同意隐私政策之后才调用申请剩余权限
     *
     * @param activity Activity
     * @param callback 回调
     */
    public static void showPrivacyPolicyIfNeeded(final Activity activity, final PermissionCallback callback) {
        // Defaults to true, so the dialog shows until the user agrees; AppLaunchState reads the
        // same key.
        boolean firstUse = PreferenceStore.getBoolean("key_show_bdd_privacy_policy", true);
        if (firstUse) {
            showPrivacyDialog(activity, callback);
        }
    }

    /**
     * Also true when PermissionChecker returns null.
     */
    public static boolean hasPermissions(Activity activity) {
        List<String> permissions = PermissionChecker.getDeniedStoragePhonePermissions(activity);
        return permissions == null || permissions.isEmpty();
    }

    private static void showPrivacyDialog(final Activity activity, final PermissionCallback callback) {
        final AgreementDialog dialog = new AgreementDialog(activity, R.style.WeslyDialog);
        dialog.setListener(new AgreementDialog.Listener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // Cleared before requesting, so the dialog never returns, even if the request is
                // later denied.
                PreferenceStore.putBoolean("key_show_bdd_privacy_policy", false);
                if (callback != null) {
                    PermissionUtils.requestPermissions(activity, callback);
                }
                ActEntryReporter.reportEntry("3010030", "page", "", "click");
            }

            @Override
            public void onDisagree() {
                ToastUtils.show(R.string.disagree_des);
                ActEntryReporter.reportEntry("3010029", "page", "", "click");
            }
        });
        // Shown after a 300 ms delay on the main handler; an exception from show is printed and
        // dropped.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * 显示申请权限的对话框,用户确认后申请权限
     *
     * @param activity Activity
     */
    public static void handlePermissionDenied(final Activity activity) {
        // The dialog has only a confirm action; with no confirm, nothing is requested.
        final PermissionDialog dialog = new PermissionDialog(activity, R.style.WeslyDialog);
        dialog.setListener(new PermissionDialog.Listener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                List<String> permissions = PermissionChecker.getDeniedStoragePhonePermissions(activity);
                // Permissions granted while the dialog was open end the flow with no request.
                if (permissions == null || permissions.isEmpty()) {
                    return;
                }
                boolean shouldRequest = PermissionChecker.shouldShowRationale(activity, permissions);
                if (shouldRequest) {
                    String[] permissionArray = new String[permissions.size()];
                    permissions.toArray(permissionArray);
                    ActivityCompat.requestPermissions(activity, permissionArray, 1000);
                } else {
                    // When shouldShowRationale is false, the user is sent to app settings, and the
                    // result returns under request code 1001.
                    PermissionChecker.openAppSettings(activity, 1001);
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called only when nothing was denied at the time of the request; granting through a system
     * dialog never triggers it.
     */
    public interface PermissionCallback {
        void call();
    }
}
