/*
 * Shows one download-progress notification for an app update and hands the downloaded APK to the
 * installer when progress reaches 100. startDownload must come first: it stores the APK path and
 * builds the notification, creating the NotificationManager and channel. updateProgress then
 * rewrites the custom RemoteViews and reposts under the same id, so each call replaces the last.
 * The singleton holds the manager, notification and path these calls share.
 */
package com.pelraria.business.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.pelraria.business.AppHolder;
import com.pelraria.business.R;
import com.pelraria.business.update.manager.ApkFileUtils;
import com.pelraria.business.utils.ApkInstaller;
import com.pelraria.lib.common.util.PushUtil;

import java.io.File;

public class UpdateNotification {
    private NotificationManager notificationManager;

    private Notification notification;
    private String apkPath;

    /**
     * A fixed id makes each notify call replace the same notification instead of adding another.
     */
    private final int notifyId = 1010;

    private static UpdateNotification instance = null;

    public static UpdateNotification getInstance() {
        if (instance == null) {
            synchronized (UpdateNotification.class) {
                if (instance == null) {
                    instance = new UpdateNotification();
                }
            }

        }
        return instance;
    }

    private UpdateNotification() {

    }

    private static String channelName = "应用更新";
    private static String channelDescription = "通知栏";
    private static String channelId = "channel_notify_update_id";

    /**
     * Synchronized so racing first calls create the manager and channel once; afterwards the null
     * check makes it a no-op.
     */
    private synchronized void createChannel(Context context) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; lights, vibration and sound are turned off so
            // repeated progress posts stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(channelDescription);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 显示下载通知
     */
    private void showDownloadNotification() {
        // Once createChannel has set the manager this returns at once, so only the first
        // startDownload on the instance builds and posts the notification.
        if (notificationManager != null) {
            return;
        }

        try {
            createChannel(AppHolder.getContext());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppHolder.getContext(), channelId);
            builder.setSmallIcon(R.drawable.icon_walk);
            builder.setAutoCancel(true);

            notification = builder.build();
            notification.tickerText = "开始下载";
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            int layoutRes = R.layout.normal_notitfication_content_view;
            // The dark layout is chosen when PushUtil reports a dark notification style.
            if (PushUtil.isDarkNotification(AppHolder.getContext())) {
                layoutRes = R.layout.dark_notitfication_content_view;
            }
            notification.contentView = new RemoteViews(AppHolder.getContext().getPackageName(),
                    layoutRes);
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
        }

    }


    public void startDownload(String apkPath) {
        this.apkPath = apkPath;
        showDownloadNotification();
    }

    /**
     * 以进度的形式展示
     */
    public void updateProgress(int progress) {
        try {
            // Calls made before startDownload has built the notification are ignored.
            if (notification == null) {
                return;
            }
            notification.contentView.setTextViewText(R.id.content_view_text1, AppHolder.getContext().getString(R.string.app_name));
            // For example progress 42 shows 42% and fills the bar to 42 of 100.
            notification.contentView.setTextViewText(R.id.content_view_text2, progress + "%");
            notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
            // Only exactly 100 attaches the install intent and also starts the install directly,
            // not only on tap.
            if (progress == 100) {
                //点击安装
                File file = new File(ApkFileUtils.getApkPath(apkPath));
                //通过安装包路径生成安装跳转Uri
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // From API 24 the APK is shared through the FileProvider authority made of the
                // package name plus .fileprovider, with read permission granted; older releases
                // use a plain file Uri.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri =
                            FileProvider.getUriForFile(AppHolder.getContext(), AppHolder.getContext().getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // The modulo keeps the value between 0 and 2147483646, so the cast to int cannot
                // overflow; FLAG_UPDATE_CURRENT refreshes any matching PendingIntent.
                int code = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                PendingIntent pendingIntent = PendingIntent.getActivity(AppHolder.getContext(), code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
                ApkInstaller.installApk(AppHolder.getContext(), file, AppHolder.getContext().getPackageName());
            }
            // Reposting under notifyId pushes the changed RemoteViews to the notification already
            // shown.
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
        }
    }
}
