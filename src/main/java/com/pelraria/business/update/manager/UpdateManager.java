/*
 * Singleton that decides which update dialog appears and when, based on UpdateConfig's show mode
 * and update type. showUpgrade offers a download before any package exists and hands the user's
 * decision back through the stored Callback; showUpdate later sends a downloaded archive to a
 * silent install, an install prompt, a forced prompt or a normal prompt. Prompts attach to the
 * topmost registered activity and are skipped when there is none or it is finishing. Daily
 * throttling keeps the last show times in PreferenceStore, and the forced and install dialogs are
 * held in fields so repeated calls cannot stack copies.
 */
package com.pelraria.business.update.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelraria.business.AppHolder;
import com.pelraria.business.report.ActEntryReporter;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.lifecycle.ActivityRegistry;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.common.view.dialog.DialogHelper;
import com.pelraria.business.update.dialog.ForeceUpgradeDialog;
import com.pelraria.business.update.dialog.NormalUpInstallDialog;
import com.pelraria.business.update.dialog.NormalUpgradeDialog;
import com.pelraria.business.utils.ApkInstaller;
import com.pelraria.business.utils.AppLaunchState;
import com.pelraria.lib.common.util.NetworkTypeUtils;

import java.io.File;

/**
 * 更新弹出框管理器
 */
public class UpdateManager {

    /**
     * Created lazily under the class lock in getInstance and reused after that.
     */
    private static UpdateManager instance;
    // 升级的弹框，强制升级弹框
    private ForeceUpgradeDialog forceDialog;
    // 同步升级的安装弹出框
    private NormalUpInstallDialog installDialog;
    /**
     * Set by showUpgrade and read later by confirmMobileDownload, so a confirmed download reaches
     * the listener passed by the most recent showUpgrade.
     */
    private Callback callback;

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * In show mode 0 the prompt appears at most once per 24 hours, with the time kept under a key
     * shared with showNormalUpgrade, so showing one holds back the other; mode 1 shows it on every
     * call; any other mode builds the dialog but never shows it.
     */
    public void showUpgrade(Callback listener) {
        callback = listener;
        Activity activity = ActivityRegistry.getTopActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isFinishingOrDestroyed()) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        long timeFirstShow = PreferenceStore.getLong("today_first_show_time", 0L);
        boolean newDay = isNewDay(nowTime, timeFirstShow);

        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(activity);
        final NormalUpgradeDialog dialog = builder.create(UpdateConfig.getInstance().getImgUrl());
        builder.setVersion(UpdateConfig.getInstance().getVersionName());
        builder.setDescription(UpdateConfig.getInstance().getDescription());
        builder.setListener(new UpdateCallback() {
            @Override
            public void onCancel() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "2", "close");
                // Closing notifies the caller only on Wi-Fi; on other networks the close is
                // reported but the callback is not called.
                if (NetworkTypeUtils.isWifiConnected(AppHolder.getContext())) {
                    listener.onClose();
                }
            }

            @Override
            public void onConfirm() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "2", "click");
                confirmMobileDownload();
            }
        });
        if (newDay && UpdateConfig.getInstance().getShowMode() == 0) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reported and recorded even when show threw, so a failed attempt still uses up the
            // period.
            ActEntryReporter.reportEntry("3040012", "page", "", "", "2", "show");
            PreferenceStore.putLong("today_first_show_time", nowTime);
            // Raised only in the throttled branch and cleared by the dismiss listener below.
            AppLaunchState.adShown = true;
        } else if (UpdateConfig.getInstance().getShowMode() == 1) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clears the flag on any dismissal, whether by a button, the close icon or an outside tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLaunchState.adShown = false;
            }
        });
    }

    /**
     * Show mode 1 installs with no prompt, provided the archive's signatures match the app's;
     * otherwise update type 3, 2 or 1 picks the install, forced or normal prompt, and any other
     * type does nothing. The second-to-last report argument marks the prompt kind: "3" install,
     * "1" forced, "2" normal.
     */
    public void showUpdate(String path) {
        if (UpdateConfig.getInstance().getShowMode() == 1) {
            if (ApkFileUtils.isValidApk(AppHolder.getContext(), path)) {
                ApkInstaller.installApkFromPath(AppHolder.getContext(), path, AppHolder.getContext().getPackageName());
            }
        } else if (UpdateConfig.getInstance().getUpdateType() == 3) {
            ActEntryReporter.reportEntry("3040012", "page", "", "", "3", "show");
            showInstall(path);
        } else if (UpdateConfig.getInstance().getUpdateType() == 2) {
            ActEntryReporter.reportEntry("3040012", "page", "", "", "1", "show");
            showForceUpgrade(path);
        } else if (UpdateConfig.getInstance().getUpdateType() == 1) {
            ActEntryReporter.reportEntry("3040012", "page", "", "", "2", "show");
            showNormalUpgrade(path);
        }
    }

    public void showNormalUpgrade(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A missing file ends the call before any dialog is built, so an absent download shows
        // nothing.
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Activity activity = ActivityRegistry.getTopActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isFinishingOrDestroyed()) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        long timeFirstShow = PreferenceStore.getLong("today_first_show_time", 0L);
        boolean newDay = isNewDay(nowTime, timeFirstShow);

        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(activity);
        final NormalUpgradeDialog dialog = builder.create(UpdateConfig.getInstance().getImgUrl());
        builder.setVersion(UpdateConfig.getInstance().getVersionName());
        builder.setDescription(UpdateConfig.getInstance().getDescription());
        builder.setListener(new UpdateCallback() {
            @Override
            public void onCancel() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "2", "close");
            }

            @Override
            public void onConfirm() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "2", "click");
                installIfValid(file);
            }
        });
        // Same schedule as showUpgrade, but no show event is reported here; for update type 1,
        // showUpdate reports it before calling this method.
        if (newDay && UpdateConfig.getInstance().getShowMode() == 0) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PreferenceStore.putLong("today_first_show_time", nowTime);
            AppLaunchState.adShown = true;
        } else if (UpdateConfig.getInstance().getShowMode() == 1) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLaunchState.adShown = false;
            }
        });
    }

    /**
     * Installation is skipped without notice when the archive's signing certificates differ from
     * the app's.
     */
    private void installIfValid(File file) {
        if (ApkFileUtils.isValidApk(AppHolder.getContext(), file.getPath())) {
            ApkInstaller.installApk(AppHolder.getContext(), file, AppHolder.getContext().getPackageName());
        }
    }

    /**
     * Counts whole elapsed 24-hour periods, not calendar days. Example: last show at 22:00 and now
     * 07:00 the next morning gives 32,400,000 / 86,400,000 = 0, so false; with the default stored
     * 0, any current time gives true.
     */
    private boolean isNewDay(long nowTime, long timeFirstShow) {
        long dif = nowTime - timeFirstShow;
        int day = (int) (dif / (24 * 3600 * 1000));
        return day >= 1;
    }

    /**
     * On mobile data a confirmation dialog appears and only its right button notifies the
     * callback, while the left button just closes it; on Wi-Fi the callback is notified at once.
     */
    private void confirmMobileDownload() {
        if (!NetworkTypeUtils.isWifiConnected(AppHolder.getContext())) {
            Activity activity = ActivityRegistry.getTopActivity();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isFinishingOrDestroyed()) {
                return;
            }
            DialogHelper.showConfirmDialog(activity, "您当前处于移动网络，确认用流量下载？",
                    null, new DialogHelper.DialogCallback() {
                        @Override
                        public void onLeftClick(String dialogTag) {
                        }

                        @Override
                        public void onRightClick(String dialogTag) {
                            if (callback != null) {
                                callback.onClose();
                            }
                        }
                    }).show();
        } else {
            callback.onClose();
        }
    }

    /**
     * 强制升级
     *
     * @param path 文件路径
     */
    private void showForceUpgrade(String path) {
        // Invalid archives are deleted before the activity check, so cleanup happens even when no
        // screen is open.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Activity activity = ActivityRegistry.getTopActivity();
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isFinishingOrDestroyed()) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // 文件检查，无效的apk文件直接删除
        if (!ApkFileUtils.isValidApk(AppHolder.getContext(), path)) {
            file.delete();
            return;
        }
        // With no screen open the dialog waits for the next check, which finds the apk.
        if (activity == null) {
            return;
        }
        // Keeps only one forced prompt on screen when the check runs repeatedly.
        if (this.forceDialog != null && forceDialog.isShowing()) {
            return;
        }
        ForeceUpgradeDialog.Builder builder = new ForeceUpgradeDialog.Builder(activity);
        forceDialog = builder.create(UpdateConfig.getInstance().getImgUrl());
        builder.setVersion(UpdateConfig.getInstance().getVersionName());
        builder.setDescription(UpdateConfig.getInstance().getDescription());
        builder.setListener(new ForeceUpgradeDialog.Builder.Listener() {
            @Override
            public void onUpdate() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "1", "click");
                installIfValid(file);
            }
        });
        // Neither Back nor an outside tap closes it, and tapping the update button does not
        // dismiss it either, so it stays until the install replaces the app or the activity goes
        // away.
        forceDialog.setCancelable(false);
        forceDialog.setCanceledOnTouchOutside(false);
        try {
            forceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步安装
     *
     * @param path 文件路径
     */
    public void showInstall(String path) {
        // Checks run cheapest first: path, file, activity state, then an install prompt that is
        // already visible.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Activity activity = ActivityRegistry.getTopActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isFinishingOrDestroyed()) {
            return;
        }
        if (this.installDialog != null && installDialog.isShowing()) {
            return;
        }
        NormalUpInstallDialog.Builder builder = new NormalUpInstallDialog.Builder(activity);
        installDialog = builder.create(UpdateConfig.getInstance().getImgUrl());
        builder.setVersion(UpdateConfig.getInstance().getVersionName());
        builder.setDescription(UpdateConfig.getInstance().getDescription());
        builder.setListener(new UpdateCallback() {
            @Override
            public void onCancel() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "3", "close");
            }

            @Override
            public void onConfirm() {
                ActEntryReporter.reportEntry("3040012", "page", "", "", "3", "click");
                installIfValid(file);
            }
        });
        long nowTime = System.currentTimeMillis();
        long timeFirstShow = PreferenceStore.getLong("today_slient_show_time", 0L);
        // 安装弹框同一天只弹一次
        if (isNewDay(nowTime, timeFirstShow)) {
            // The time is stored before show, so a show that throws still counts as the period's
            // one showing; having its own key lets this prompt appear independently of the upgrade
            // prompts' schedule.
            PreferenceStore.putLong("today_slient_show_time", nowTime);
            // These override the builder's cancel-on-outside-touch, so only close or confirm
            // dismisses the dialog, each after its report.
            installDialog.setCancelable(false);
            installDialog.setCanceledOnTouchOutside(false);
            try {
                installDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives onClose when the user ends the download offer, as routed by showUpgrade and
     * confirmMobileDownload.
     */
    public interface Callback {
        void onClose();
    }
}
