// Stand-in for Tencent X5 (TBS SDK): told when a page asks to download a file.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
