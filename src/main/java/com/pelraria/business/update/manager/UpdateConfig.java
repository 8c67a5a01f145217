/*
 * Asks a server endpoint for a newer app build and, based on the returned update type and whether
 * the check was manual, prompts, downloads, or passes an APK to UpdateManager.showUpdate.
 * checkUpdate posts the login token, decodes the reply and stores the version fields in this
 * singleton. It then shows a confirm dialog for a manual check, or routes by type: type 1
 * downloads after an upgrade screen closes, types 2 and 3 download only on Wi-Fi. startDownload
 * runs FileDownloader and forwards its callbacks as messages 0 to 3 to a main-looper Handler,
 * which keeps downloading and pendingState in step and drives the notification or the install
 * prompt. As an Observer, a type 1 event can restart an unfinished type 3 download.
 */
package com.pelraria.business.update.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.R;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogHelper;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.business.notification.UpdateNotification;
import com.pelraria.business.report.ActEntryReporter;
import com.pelraria.business.update.bean.CheckInfo;
import com.pelraria.business.update.bean.OtaInfo;
import com.pelraria.business.utils.AppLaunchState;
import com.pelraria.business.utils.EncryptUtils;
import com.pelraria.lib.common.download.DownloadListener;
import com.pelraria.lib.common.download.FileDownloader;
import com.pelraria.lib.common.util.JsonUtils;
import com.pelraria.lib.common.util.NetworkTypeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 检查应用更新并下载安装包
 */
public class UpdateConfig implements Observer {

    /**
     * Singleton created by the synchronized getInstance.
     */
    private static UpdateConfig instance;
    /**
     * Stays -1 until a check parses a type. Type 1 shows progress in a notification and skips the
     * install prompt at the end; other types prompt to install when the download finishes.
     */
    private int updateType = -1;// 服务端下发的更新类型：1、2、3
    private String versionName;
    private String description;
    private String downloadUrl;
    /**
     * Overwritten by every checkUpdate call, including one rejected because a download is running.
     */
    private int checkMode = 0;// 0 自动检查，1 手动检查
    private String title;
    private String imgUrl;
    private LoadingDialog progressDialog;
    /**
     * Set to 1 by the start message and 2 by the success message. It stays 1 after a failure,
     * which is what lets installIfPending retry.
     */
    private int pendingState = -1;// 1 开始下载，2 下载完成

    /**
     * Becomes true only when the handler processes the downloader's start message, and false on
     * success or failure.
     */
    public boolean downloading = false;

    private UpdateConfig() {
    }


    public static synchronized UpdateConfig getInstance() {
        if (instance == null) {
            instance = new UpdateConfig();
        }
        return instance;
    }


    /**
     * Runs on the main looper, so notification, toast and install calls made from download
     * callbacks reach the UI thread. Message codes: 0 progress, 1 success, 2 start, 3 failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    UpdateNotification.getInstance().updateProgress(msg.arg1);
                    break;
                }
                case 1: {
                    pendingState = 2;
                    downloading = false;
                    if (updateType != 1) {
                        // For types other than 1, the finished file goes straight to the install
                        // prompt; type 1 instead sets the notification to 100.
                        UpdateManager.getInstance().showUpdate(ApkFileUtils.getApkPath(downloadUrl));
                    } else {
                        UpdateNotification.getInstance().updateProgress(100);
                    }
                    break;
                }
                case 2: {
                    pendingState = 1;
                    downloading = true;
                    if (updateType == 1) {
                        UpdateNotification.getInstance().startDownload(downloadUrl);
                    }
                    break;
                }
                case 3: {
                    downloading = false;
                    if (updateType == 1) {
                        ToastUtils.showLongToast("下载失败");
                    }
                    break;
                }
            }
        }
    };


    public void checkUpdate(final Context context, int checkMode) {
        this.checkMode = checkMode;
        // A running download blocks a new check. For a manual check, isDownloading also shows a
        // toast explaining why.
        if (isDownloading()) {
            return;
        }
        if (this.checkMode == 1) {
            progressDialog = ProgressDialogFactory.createCancelableProgressDialog(context, context.getString(R.string.get_latest_version_info));
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string sends the text "null" when no token is set.
        params.put("lt", AppConfig.getLoginToken() + "");
        HttpRequest.post(ApiUrls.androidUpdateUrl, params, new ResultCallback() {

            @Override
            public void onFailure(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // The JSON reply carries an encoded payload in its "code" field, which is
                    // decoded here into the CheckInfo JSON.
                    String str = new String(EncryptUtils.decodeCommonHttpReq(jsonObject.optString("code", "")));

                    CheckInfo checkInfo = JsonUtils.fromJson(str, CheckInfo.class);
                    // Any non-zero code is treated as no update available; only a manual check
                    // tells the user.
                    if (checkInfo.getCode() != 0) {
                        if (UpdateConfig.this.checkMode == 1) {
                            ToastUtils.showShortToastRes(R.string.up_version_is_latest);
                        }
                        return;
                    }
                    OtaInfo otaInfo = checkInfo.getData();
                    // Also treated as no update when both the download URL and the version name
                    // are blank.
                    if (otaInfo == null || (TextUtils.isEmpty(otaInfo.getDownloadUrl()) && TextUtils.isEmpty(otaInfo.getVersionName()))) {
                        if (UpdateConfig.this.checkMode == 1) {
                            ToastUtils.showShortToastRes(R.string.up_version_is_latest);
                        }
                        return;
                    }
                    // update_type arrives as a string and is converted here; the switch below
                    // depends on the converted value.
                    int updateType = StringUtils.toInt(otaInfo.getUpdate_type());

                    UpdateConfig.this.updateType = updateType;
                    UpdateConfig.this.versionName = otaInfo.getVersionName();
                    UpdateConfig.this.description = otaInfo.getDescription();
                    UpdateConfig.this.downloadUrl = otaInfo.getDownloadUrl();
                    UpdateConfig.this.title = otaInfo.getTitle();
                    UpdateConfig.this.imgUrl = otaInfo.getImgUrl();


                    // The version fields are saved before this return, so the getters report the
                    // new version even when no download follows.
                    if (StringUtils.isEmpty(downloadUrl)) {
                        return;
                    }
                    // A false result means a local APK was either deleted as already installed or
                    // handed to the install prompt.
                    if (!needDownload(downloadUrl)) {
                        return;
                    }

                    // 手动检查时弹出更新对话框
                    if (UpdateConfig.this.checkMode == 1) {
                        // Manual checks bypass the type rules below, so the Wi-Fi condition does
                        // not apply. The download starts only from the dialog's confirm button.
                        showUpdateDialog(context);
                        return;
                    }

                    // On an automatic check, types other than 1 to 3 do nothing.
                    switch (updateType) {
                        case 1:
                            downloadWithPermission();
                            break;
                        case 2:
                            installWhenWifi();
                            break;
                        case 3:
                            installOnUpdate();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本地已有安装包时直接处理，返回是否还需要下载
     */
    private boolean needDownload(String url) {
        String fileName = ApkFileUtils.getApkPath(url);
        String apkVersion;
        File file = new File(fileName);
        // Example: the server version is 2.1, the local APK reports 2.1 and the installed app is
        // 2.0, so the file is passed to showUpdate and no download starts. If the app is already
        // 2.1, the file is deleted instead. A mismatched or unreadable APK version leads to a
        // fresh download. Version names are compared ignoring case.
        if (file.exists()) {
            apkVersion = ApkFileUtils.getApkVersion(AppHolder.getContext(), fileName);
            if (TextUtils.isEmpty(apkVersion)) {
                return true;
            }
            if (!apkVersion.equalsIgnoreCase(versionName)) {
                return true;
            }
            if (apkVersion.equalsIgnoreCase(AppConfig.getVersionName())) {
                // 已是当前版本，删除旧安装包
                file.delete();
                if (checkMode == 1) {
                    ToastUtils.showShortToastRes(R.string.up_version_is_latest);
                }
                return false;
            }

            UpdateManager.getInstance().showUpdate(fileName);
            return false;
        }
        return true;
    }

    private void showUpdateDialog(final Context context) {
        // A non-positive type, such as the initial -1, is reported as already up to date.
        if (updateType > 0) {
            DialogHelper.showConfirmDialog(context, String.format(context.getString(R.string.check_is_update), versionName), "dialog_from_update_app", new DialogHelper.DialogCallback() {
                @Override
                public void onLeftClick(String tag) {
                    reportClick("close");
                }

                @Override
                public void onRightClick(String tag) {
                    reportClick("click");
                    startDownload();
                }
            }).show();
            // The show event is reported once the dialog is displayed; the two buttons report
            // close or click.
            reportClick("show");
        } else {
            ToastUtils.showShortToastRes(R.string.up_version_is_latest);
        }
    }

    private void reportClick(String type) {
        ActEntryReporter.reportEntry("3040012", "page", "", "null", "4", type);
    }

    private void downloadWithPermission() {
        // Type 1 downloads only when shouldShowGuide is true, and only after the upgrade UI calls
        // onClose.
        if (!AppLaunchState.shouldShowGuide()) {
            return;
        }
        UpdateManager.getInstance().showUpgrade(new UpdateManager.Callback() {
            @Override
            public void onClose() {
                startDownload();
            }
        });
    }


    private void installWhenWifi() {
        if (NetworkTypeUtils.isWifiConnected(AppHolder.getContext())) {
            startDownload();
        }
    }

    private void installOnUpdate() {
        if (NetworkTypeUtils.isWifiConnected(AppHolder.getContext())) {
            startDownload();
        }
    }

    private void startDownload() {
        // downloading is set by the handler when the start message arrives, so this check covers
        // only downloads already reported as started.
        if (downloading) {
            return;
        }
        if (checkMode == 1) {
            ToastUtils.showLongToastRes(R.string.up_version_down_already);
        }
        File file = new File(ApkFileUtils.getApkPath(downloadUrl));
        FileDownloader.download(downloadUrl, file, new DownloadListener() {
            private int lastProgress = 0;
            private long lastTime;

            @Override
            public void onProgress(int progress, long tot) {
                // Only type 1 forwards progress, at most one message per 100 ms and only when the
                // value has changed. 100 is never forwarded here because the success message sets
                // it. Example: 40 at t=0 is sent, 41 at t=50 is dropped, 42 at t=150 is sent.
                if (updateType == 1) {
                    if (lastProgress != progress) {
                        // 至少间隔 100ms 才刷新一次进度
                        if (System.currentTimeMillis() - lastTime > 100 && progress != 100) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    // Updated even when the message was throttled, so a repeated value is never
                    // sent.
                    lastProgress = progress;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                handler.sendEmptyMessage(3);
            }

        });
    }

    /**
     * Returns true whenever a download is running. Only a manual check also shows a toast, using a
     * separate message resource for type 3.
     */
    private synchronized boolean isDownloading() {
        if (downloading) {
            if (checkMode == 0) {
                return true;
            } else {
                if (updateType == 2) {
                    ToastUtils.showLongToastRes(R.string.up_version_down_ing);
                } else if (updateType == 3) {
                    ToastUtils.showLongToastRes(R.string.up_version_down_wifi);
                } else {
                    ToastUtils.showLongToastRes(R.string.up_version_down_ing);
                }
                return true;
            }
        }
        return false;
    }

    private void installIfPending() {
        // Restarts a type 3 download that started but never succeeded, since a failure leaves
        // pendingState at 1. It runs once Wi-Fi is connected and nothing else is downloading.
        if (pendingState == 1 && updateType == 3 && NetworkTypeUtils.isWifiConnected(AppHolder.getContext())) {
            if (!downloading) {
                startDownload();
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be an EventMessage; type 1 is the only event acted on.
        EventMessage eventMessage = (EventMessage) arg;
        if (eventMessage.getType() == 1) {
            installIfPending();
        }
    }

    public int getUpdateType() {
        return this.updateType;
    }

    /**
     * Returns checkMode: 0 for automatic and 1 for manual, as last passed to checkUpdate.
     */
    public int getShowMode() {
        return this.checkMode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }
}
