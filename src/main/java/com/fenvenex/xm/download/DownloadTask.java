package com.fenvenex.xm.download;

import com.fenvenex.xm.TouchInfo;

/**
 * One APK download: its raw address (the key; it may carry a __CLICK_ID__ macro that a click
 * redirect fills), the direct address it resolved to, the file it goes to, and its progress. The
 * status: 1 failed or cancelled, 2 done, 3 pending, 4 downloading, 5 paused.
 */
public class DownloadTask implements Cloneable {
    /**
     * The raw address with its macros unfilled. The manager's map, the stored path and the
     * notification all key on it, so it never changes.
     */
    private final String key;
    private final String filePath;
    private final CharSequence title;
    private final TouchInfo touchInfo;
    private String directUrl;
    private String clickId;
    private String packageName;
    /**
     * A new task starts as pending.
     */
    private int status = 3;
    private boolean silent;
    private long totalBytes;
    private long downloadedBytes;

    public DownloadTask(String key, String filePath, CharSequence title, TouchInfo touchInfo) {
        this.key = key;
        this.filePath = filePath;
        this.title = title;
        this.touchInfo = touchInfo;
    }

    public String getKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Where the ad was clicked, for the address's macros.
     */
    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    /**
     * The click id the click redirect gave.
     */
    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * Percent downloaded, 0 to 100.
     */
    public int getProgress() {
        // Integer percent, rounded down. It stays 0 while the size is unknown. For example,
        // 1,500,000 of 4,000,000 bytes gives 150,000,000 / 4,000,000 = 37.
        return totalBytes <= 0 ? 0 : (int) (downloadedBytes * 100 / totalBytes);
    }

    /**
     * A snapshot for listeners on other threads.
     */
    public DownloadTask copy() {
        try {
            // Shallow copy: later changes to the task's own fields do not reach the copy, but both
            // share one TouchInfo.
            return (DownloadTask) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
