package com.pelraria.business.app.config;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.pelraria.business.AppHolder;
import com.pelraria.business.UserInfoHolder;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.b.InstalledAppNames;
import com.pelraria.business.common.storage.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the app sends with its requests: app and channel ids, device fingerprint, the
 * signed-in account's token and ids, and the share-install source.
 */
public class AppConfig {

    /** Previous and current launch times, kept by ConfigLoader. */
    static String lastStat = "";
    /**
     * Both start empty, so until ConfigLoader.init runs they are sent as "".
     */
    static String thisStat = "";

    /** A fresh map on every call: callers add to it and clear it. */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // ver carries the channel, not a version; appver carries the version.
        params.put("apptypeid", UserInfoHolder.getAppTypeId());
        params.put("ver", UserInfoHolder.getChannel());
        params.put("appver", getAppVersion());
        params.put("os", getOs());
        return params;
    }

    public static String getOs() {
        return "android";
    }

    public static String getAppVersion() {
        return UserInfoHolder.getAppVersion();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppInfo() {
        PackageInfo info = getPackageInfo();
        // Package name and versionName joined by "|"; "" when the package info cannot be read.
        return info == null ? "" : info.packageName + "|" + info.versionName;
    }

    public static String getInstallTime() {
        PackageInfo info = getPackageInfo();
        // Milliseconds since the epoch of the first install, as text; reinstalling resets it,
        // updating does not.
        return info == null ? "" : String.valueOf(info.firstInstallTime);
    }

    public static String getChannel() {
        return UserInfoHolder.getChannel();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidId() {
        // May be null; since Android 8 the value differs per app signing key.
        return Settings.Secure.getString(AppHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI, or "" without the phone permission. */
    public static String getIme() {
        try {
            String ime = getTelephony().getDeviceId();
            // A device without a phone gives null, which is sent as no IMEI.
            return ime == null ? "" : ime;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** "lac,cid" of the serving GSM cell, or "" when unknown or not permitted. */
    public static String getBaseStation() {
        try {
            Object location = getTelephony().getCellLocation();
            // Only GSM cells give lac and cid; any other cell type, or no location, yields "".
            if (location instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) location;
                return cell.getLac() + "," + cell.getCid();
            }
        } catch (SecurityException ignored) {
        }
        return "";
    }

    /** Time of the device's last restart, in ms. */
    public static String getDeviceRestart() {
        // Wall time minus time since boot: at 1,000,000 ms with 200,000 ms up it gives 800,000.
        // Changing the clock shifts it.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** Whether the device has a screen lock password. */
    public static boolean getOpenPassword() {
        KeyguardManager keyguard = (KeyguardManager) AppHolder.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // No keyguard service counts as no password.
        return keyguard != null && keyguard.isKeyguardSecure();
    }

    public static String getLastStat() {
        return lastStat;
    }

    public static String getThisStat() {
        return thisStat;
    }

    public static String getInviteCode() {
        // These three give "" when no share-install source was saved.
        return PreferenceStore.getString("share_install_invite_code", "");
    }

    public static String getFrom() {
        return PreferenceStore.getString("share_install_from", "");
    }

    public static String getOnlyMark() {
        return PreferenceStore.getString("share_install_only_mark", "");
    }

    public static boolean isLoggedIn() {
        return account().isOnline();
    }

    /** A saved, signed-in account with a token can sign in again without the login screen. */
    public static boolean canAutoLogin() {
        // Only the token is checked; a stored token counts even when the account is not online.
        return !TextUtils.isEmpty(getLoginToken());
    }

    public static String getLoginToken() {
        return account().getLoginToken();
    }

    public static String getAccId() {
        return account().getAccid();
    }

    /** The signed-in login's account name, "" while offline. */
    public static String getAccountName() {
        LoginInfo info = account().getCurrentLoginInfo();
        return isLoggedIn() && info.getAccount() != null ? info.getAccount() : "";
    }

    /** "1" when the signed-in account is a visitor (local) account being turned into a real one. */
    public static String getFromVisitor() {
        // "0" for every account that is not local, signed in or not.
        return account().isLocalAccount() ? "1" : "0";
    }

    public static String getSmDeviceId() {
        return SmAntiFraud.getDeviceId();
    }

    public static String getAppInfoList() {
        return InstalledAppNames.getInstance().getAppNameList();
    }

    public static String getStartingProgram() {
        return InstalledAppNames.getInstance().getAppNames(AppHolder.getContext());
    }

    private static AccountManager account() {
        // Nothing is kept here; every getter asks AccountManager afresh.
        return AccountManager.getInstance(AppHolder.getContext());
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager getTelephony() {
        return (TelephonyManager) AppHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
