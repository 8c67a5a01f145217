/*
 * Shows one status-bar notification per download key, with a title, percentage text and a 0–100
 * progress bar in a custom layout. A singleton owns a map from key to NotificationRecord.
 * showNotification builds and posts an entry, and updateProgress re-posts it when the percentage
 * changes or cancels it at status 1 or 2. The notification id and the PendingIntent request codes
 * are the key's hashCode. Tapping or dismissing sends an action with the key to
 * AppDownloadHandlerService.
 */
package com.fenvenex.xm.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.download.DownloadTask;
import com.fenvenex.xm.download.service.AppDownloadHandlerService;

import java.util.HashMap;

public class DownloadNotifier {
    private final String channelId;
    private final Context context;
    private final NotificationManager manager;
    private final HashMap<String, NotificationRecord> notifications = new HashMap<>();

    private DownloadNotifier(Context context) {
        this.context = context.getApplicationContext();
        this.channelId = "xm_download_notify";
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification must name a channel, so the channel that every builder here
        // uses is registered first.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, "下载进度通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("通知栏");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The holder class is loaded on the first call, so the instance is built then, from
     * AdManager's context.
     */
    public static DownloadNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void updateProgress(DownloadTask info) {
        String key = info.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int status = info.getStatus();
        NotificationRecord vo = notifications.get(key);
        if (vo == null) {
            // With no entry and a final status there is nothing to show or cancel.
            if (status == 2 || status == 1) {
                return;
            }
            showNotification(info);
            vo = notifications.get(key);
            // showNotification stores nothing for statuses it has no icon for.
            if (vo == null) {
                return;
            }
        }
        if (status == 2 || status == 1) {
            // Uses the same id as the notify call in showNotification, so this removes that
            // notification.
            manager.cancel(key.hashCode());
            notifications.remove(key);
        } else {
            Notification notification = vo.getNotification();
            // Re-posts only when the percentage changes. A new entry starts at 0, so a task first
            // shown at 42% is re-posted once at 42 and then skipped until the value moves.
            if (vo.getProgress() != info.getProgress()) {
                RemoteViews remoteViews = notification.contentView;
                String progress = info.getProgress() + "%";
                remoteViews.setTextViewText(R.id.download_notification_progress, progress);
                remoteViews.setProgressBar(R.id.download_notification_progressbar, 100, info.getProgress(), false);
                manager.notify(key.hashCode(), notification);
                vo.setProgress(info.getProgress());
            }
        }
    }

    public void showNotification(DownloadTask info) {
        if (info == null || TextUtils.isEmpty(info.getKey())) {
            return;
        }
        NotificationRecord record = notifications.get(info.getKey());
        // Only one notification is built per key; later changes go through updateProgress.
        if (record != null) {
            return;
        }

        int icon = 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());

        boolean isNetworkAvailable = SdkWrapper.getInstance().isNetworkAvailable(context);
        // Network availability picks which of the two layouts is used.
        int layout = isNetworkAvailable ? R.layout.xm_download_notification_layout_dark : R.layout.xm_download_notification_layout;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
        remoteViews.setTextViewText(R.id.download_notification_title, info.getTitle());
        switch (info.getStatus()) {
            case 4:
                icon = android.R.drawable.stat_sys_download;
                remoteViews.setTextViewText(R.id.download_notification_progress, info.getProgress() + "%");
                break;
            case 3:
                icon = android.R.drawable.stat_sys_download;
                remoteViews.setTextViewText(R.id.download_notification_progress, "即将开始");
                break;
            case 2:
                icon = android.R.drawable.stat_sys_download_done;
                remoteViews.setTextViewText(R.id.download_notification_progress, "立即安装");
                break;
            case 5:
                icon = android.R.drawable.stat_sys_warning;
                remoteViews.setTextViewText(R.id.download_notification_progress, "暂停");
                break;
        }

        // Only statuses 2, 3, 4 and 5 set an icon; any other status posts nothing.
        if (icon != 0) {
            builder.setSmallIcon(icon);
            remoteViews.setProgressBar(R.id.download_notification_progressbar, 100, info.getProgress(), false);
            if (info.getStatus() == 5) {
                Intent intent = new Intent(context, AppDownloadHandlerService.class);
                intent.setAction("com.xm.dsp.AppDownloadContinue");
                intent.putExtra("extra_raw_url", info.getKey());
                // Only a paused download (status 5) gets a tap action; it sends the continue
                // action with the key.
                builder.setContentIntent(PendingIntent.getService(context, info.getKey().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (info.getStatus() == 2) {
                Intent intent = new Intent(context, AppDownloadHandlerService.class);
                intent.setAction("com.xm.dsp.AppDownloadInstall");
                intent.putExtra("extra_raw_url", info.getKey());
                builder.setContentIntent(PendingIntent.getService(context, info.getKey().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // Lights and sound are turned off, and the custom view is attached after build.
            Notification notification = builder.setLights(0, 0, 0).setSound(null).build();
            notification.contentView = remoteViews;
            Intent intent = new Intent();
            intent.putExtra("extra_raw_url", info.getKey());
            intent.setClass(context, AppDownloadHandlerService.class);
            intent.setAction("com.xm.dsp.AppDownloadDelete");
            // This shares the request code of the tap intent, but the action differs, so the two
            // stay separate PendingIntents.
            notification.deleteIntent = PendingIntent.getService(context.getApplicationContext(), info.getKey().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationRecord vo = new NotificationRecord();
            vo.setNotification(notification);
            notifications.put(info.getKey(), vo);
            manager.notify(info.getKey().hashCode(), notification);
        }
    }

    private static class InstanceHolder {
        private static final DownloadNotifier INSTANCE = new DownloadNotifier(AdManager.getInstance().getContext());
    }
}
