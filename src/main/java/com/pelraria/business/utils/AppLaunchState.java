/*
 * Combines process-wide flags with stored privacy-policy state and denied permissions to decide
 * whether the guide or an ad may be shown at launch.
 */
package com.pelraria.business.utils;

import com.pelraria.business.AppHolder;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.permission.PermissionChecker;

import java.util.List;

/**
 * 应用启动状态
 */
public class AppLaunchState {

    public static boolean hasLaunched = false;
    public static boolean skipGuide = false;
    public static boolean adShown = false;

    public static boolean shouldShowGuide() {
        // True only after the privacy flag has been cleared to false, no storage or phone
        // permission is denied, and hasLaunched is still false.
        return !isPrivacyPolicyShown() && !hasPendingPermissions() && !hasLaunched;
    }

    public static boolean canShowAd() {
        return !hasLaunched && !skipGuide;
    }

    public static boolean isPrivacyPolicyShown() {
        // Defaults to true when the key was never written.
        return PreferenceStore.getBoolean("key_show_bdd_privacy_policy", true);
    }

    private static boolean hasPendingPermissions() {
        List<String> permissions = PermissionChecker.getDeniedStoragePhonePermissions(AppHolder.getContext());
        return permissions != null && !permissions.isEmpty();
    }
}
