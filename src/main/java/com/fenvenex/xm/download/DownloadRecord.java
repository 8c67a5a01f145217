package com.fenvenex.xm.download;

/**
 * How far the download of one raw address has come, so that it can go on after a break.
 */
public class DownloadRecord {
    /**
     * Also the preference key the record is saved under, so it must be set before saveRecord.
     */
    private String rawUrl;
    private String path;
    private long totalBytes;
    /**
     * Together with totalBytes, this tells where a broken download goes on from.
     */
    private long currentBytes;

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }
}
