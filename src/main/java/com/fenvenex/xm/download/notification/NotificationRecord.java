/*
 * Pairs a posted notification with the last percentage shown, so DownloadNotifier can skip
 * re-posting when the progress has not changed.
 */
package com.fenvenex.xm.download.notification;

import android.app.Notification;

public class NotificationRecord {
    private Notification notification;
    private int progress;

    public Notification getNotification() {
        return notification;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
