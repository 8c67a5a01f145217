/*
 * Runs runtime permission requests for activities and turns the system's result into a callback.
 * requestPermissions checks which of the given permissions are missing, stores the callback on the
 * BaseActivity, and asks the system for just those with request code 9999. Below API 23, or when
 * nothing is missing, onGranted fires at once. onRequestPermissionsResult takes the grant results
 * and a callback and calls onGranted only if every result is granted. One lazily created instance
 * is shared.
 */
package com.pelraria.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelraria.business.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static PermissionManager instance = null;

    private PermissionManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static PermissionManager getInstance() {
        if (null == instance) {
            synchronized (PermissionManager.class) {
                if (null == instance) {
                    instance = new PermissionManager();
                }
            }
        }

        return instance;
    }

    /**
     * 申请权限
     *
     * @param activity 界面
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Wraps the single array in a list so the private overload, which can merge several
        // groups, serves this call; 9999 is the request code the system returns with the results.
        List<String[]> permissionsList = new ArrayList<>();
        permissionsList.add(permissions);
        requestPermissions(activity, permissionsList, 9999, callback);
    }

    /**
     * 申请权限
     *
     * @param activity 界面
     */
    private void requestPermissions(Activity activity, List<String[]> permissionsList, int requestCode, PermissionCallback callback) {
        // Activities that are not a BaseActivity are ignored entirely: no request is made and the
        // callback is never invoked.
        if (activity instanceof BaseActivity) {
            // 判断Android版本是否低于23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Runtime permissions start at API 23; below it permissions are granted at
                // install, so granted is reported without checking.
                if (null != callback) {
                    callback.onGranted();
                }
                return;
            }

            // Collects every permission not yet granted across all groups; a permission listed
            // twice is added twice.
            List<String> notGranted = new ArrayList<>();
            for (String[] permissions : permissionsList) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        notGranted.add(permission);
                    }
                }
            }

            if (notGranted.size() > 0) {
                ((BaseActivity) activity).setPermissionCallback(callback);

                // Only the missing permissions are requested, e.g. of {CAMERA, READ_PHONE_STATE}
                // with CAMERA already granted, only READ_PHONE_STATE is asked for.
                String[] permissions = new String[notGranted.size()];
                notGranted.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                if (null != callback) {
                    callback.onGranted();
                }
            }
        }
    }

    /**
     * 处理权限请求结果
     *
     * @param grantResults 请求结果
     * @param callback     回调
     */
    public void onRequestPermissionsResult(int[] grantResults, PermissionCallback callback) {
        // An empty grantResults array counts as denied, since verifyPermissions returns false when
        // there are no results.
        if (PermissionChecker.verifyPermissions(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Unlike PermissionChecker.hasPermissions, this returns false for any context that is not a
     * BaseActivity, even if the permissions are granted.
     */
    public boolean hasPermissions(Context context, String[] permission) {
        List<String[]> permissionsList = new ArrayList<>();
        permissionsList.add(permission);
        if (context instanceof BaseActivity) {
            // 判断Android版本是否低于23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }

            for (String[] permissions : permissionsList) {
                for (String perm : permissions) {
                    // Uses the support library's PermissionChecker, which also reports denied when
                    // the matching app-op is off, not this package's class of the same name.
                    if (android.support.v4.content.PermissionChecker.checkSelfPermission(context, perm) != android.support.v4.content.PermissionChecker.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
