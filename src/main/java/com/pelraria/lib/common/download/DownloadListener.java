package com.pelraria.lib.common.download;

/** Callbacks of FileDownloader, called on its worker thread. */
public abstract class DownloadListener {

    /** progress in percent of total bytes; not called when the server gives no length. */
    public abstract void onProgress(int progress, long total);

    /**
     * Called on the caller's thread, before the request is queued.
     */
    public void onStart() {
    }

    /**
     * Called only after dest holds the complete file.
     */
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
