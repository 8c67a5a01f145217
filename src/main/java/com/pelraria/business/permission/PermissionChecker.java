package com.pelraria.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for checking permissions. None of them ask the user for anything.
 */
public class PermissionChecker {

    public static final String[] CALENDAR_PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Check if the calling context has all of the given permissions.
     *
     * @param context the calling context.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // An empty perms array skips the loop and returns true.
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * Whether a rationale should be shown for any of the given permissions.
     */
    public static boolean shouldShowRationale(Activity activity, List<String> perms) {
        // True as soon as one permission wants a rationale; an empty list returns false.
        for (String perm : perms) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            if (showRationale) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine whether <em>all</em> of the permissions in the passed arguments are granted
     *
     * @param grantResults granted results
     * @return true if all permissions are granted
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Any single non-granted entry fails the whole set, e.g. {GRANTED, DENIED} gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens this app's system details page. The result comes back through onActivityResult with
     * requestCode. Launch failures are only logged, so the caller gets no signal.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取读取设备状态未授予的权限
     */
    public static List<String> getDeniedPhoneStatePermissions(Context context) {
        // Return null for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        // Holds only the permissions not yet granted, in the order they are checked below.
        List<String> deniedPermissions = new ArrayList<>();
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        for (String perm : permissions) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                deniedPermissions.add(perm);
            }
        }

        return deniedPermissions;
    }

    /**
     * 获取读取存储和设备状态未授予的权限
     */
    public static List<String> getDeniedStoragePhonePermissions(Context context) {
        // Return null for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> deniedPermissions = new ArrayList<>();
        // Phone state plus both storage permissions; any subset of the three may come back.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perm : permissions) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                deniedPermissions.add(perm);
            }
        }

        return deniedPermissions;
    }

    /**
     * 获取位置未授予的权限
     */
    public static List<String> getDeniedLocationPermissions(Context context) {
        // Return null for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> deniedPermissions = new ArrayList<>();
        // Fine and coarse location are checked separately, so either one can be reported alone.
        String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest
                .permission.ACCESS_COARSE_LOCATION};
        for (String perm : locationPermissions) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                deniedPermissions.add(perm);
            }
        }

        return deniedPermissions;
    }
}
