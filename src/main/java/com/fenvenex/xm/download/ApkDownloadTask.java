/*
 * Downloads one APK for a DownloadTask on the calling thread and reports progress and outcome
 * through a DownloadListener. start runs the stages in order: prune old files in the target
 * directory, check the key and file path, resolve the direct URL, then fetch into a temp file
 * ending in ".download". The direct URL comes from a click-tracking JSON request when the key
 * holds __CLICK_ID__. A DownloadRecord in DownloadRecordStore lets a partial download resume with
 * a byte range. Pause and cancel checks between stages and after each chunk throw
 * DownloadException with fixed messages, which start turns into status changes and callbacks.
 */
package com.fenvenex.xm.download;

import android.content.Context;
import android.text.TextUtils;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.TouchInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloadTask implements TaskController {

    private boolean paused;
    /**
     * Set by stop and acted on only at the next checkCanceled, so a read already in progress
     * finishes first.
     */
    private boolean canceled;

    private Context context;
    private DownloadTask downloadInfo;
    private DownloadListener callback;

    public ApkDownloadTask(Context context, DownloadTask downloadInfo, DownloadListener callback) {
        this.context = context;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
    }

    @Override
    public void start() {
        try {
            trimOldDownloads();
            checkPaused();
            checkCanceled();
            checkUrls();
            resolveClickUrl();
            checkPaused();
            checkCanceled();
            downloadApk();
        } catch (Exception e) {
            if ("download cancel".equals(e.getMessage())) {
                cleanupFiles();
                downloadInfo.setStatus(1);
                callback.onStopped(downloadInfo.copy());
            } else if ("download pause".equals(e.getMessage())) {
                downloadInfo.setStatus(5);
                callback.onStopped(downloadInfo.copy());
            } else {
                cleanupFiles();
                downloadInfo.setStatus(1);
                DownloadTask copy = downloadInfo.copy();
                DownloadException exception = new DownloadException(e.getMessage());
                callback.onError(copy, exception);
            }
        } finally {
            // Runs for every outcome, success included, and passes the live object rather than a
            // copy.
            callback.onRemove(downloadInfo);
        }
    }

    @Override
    public void stop() {
        canceled = true;
    }

    @Override
    public void resume(int mode) {
        // Only the silent flag changes: mode 1 gives true and any other mode gives false. Nothing
        // is restarted here.
        boolean isForeground = mode == 1;
        this.downloadInfo.setSilent(isForeground);
    }

    private void checkPaused() throws DownloadException {
        if (paused) {
            throw new DownloadException("download pause");
        }
    }

    private void checkCanceled() throws DownloadException {
        if (canceled) {
            throw new DownloadException("download cancel");
        }
    }

    private void checkUrls() throws DownloadException {
        // Runs before resolveClickUrl, which calls getKey().contains and needs a non-null key.
        if (SdkWrapper.getInstance().isBlank(this.downloadInfo.getKey())) {
            throw new DownloadException("rawUrl can't be null");
        } else if (SdkWrapper.getInstance().isBlank(this.downloadInfo.getFilePath())) {
            throw new DownloadException("downloadPath can't be null");
        }
    }

    private void resolveClickUrl() throws IOException, JSONException {
        // Without the __CLICK_ID__ marker the key itself is the download URL. With it, the direct
        // URL is left unchanged unless the click response supplies one.
        if (this.downloadInfo.getKey().contains("__CLICK_ID__")) {
            requestClickRedirect();
        } else {
            this.downloadInfo.setDirectUrl(this.downloadInfo.getKey());
        }
    }

    private void requestClickRedirect() throws IOException, JSONException {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        InputStream is = null;
        try {
            // Macros in the key are filled in before the request is made.
            URL url = new URL(replaceMacros(this.downloadInfo.getKey(), this.downloadInfo.getTouchInfo()));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "none");
            conn = new RedirectFollower().openFollowingRedirects(url, headers);
            // If no connection comes back, no URL is set, and downloadApk later fails with
            // "directUrl==null" unless one was set before.
            if (conn != null) {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // The body is joined without line breaks and parsed as one JSON object; a non-JSON
                // body throws JSONException, which start reports through onError.
                JSONObject json = new JSONObject(sb.toString());
                if (json.has("ret") && json.optInt("ret", -1) == 0 && json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    // optString gives "" when dstlink is absent, and downloadApk then rejects that
                    // empty URL as "directUrl==null".
                    String dstLink = data.optString("dstlink");
                    String clickId = data.optString("clickid");
                    this.downloadInfo.setClickId(clickId);
                    this.downloadInfo.setDirectUrl(dstLink);
                }
            }
        } finally {
            SdkWrapper.getInstance().closeQuietly(is);
            SdkWrapper.getInstance().closeQuietly(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void downloadApk() throws Exception {
        if (TextUtils.isEmpty(this.downloadInfo.getDirectUrl())) {
            throw new DownloadException("directUrl==null");
        }
        String downloadUrl = replaceMacros(this.downloadInfo.getDirectUrl(), this.downloadInfo.getTouchInfo());
        // Records are keyed by the raw key, not the resolved URL.
        DownloadRecord record = DownloadRecordStore.getRecord(this.downloadInfo.getKey());
        if (record != null) {
            long totalSize = record.getTotalBytes();
            long currentSize = record.getCurrentBytes();
            // A total of 0 or a count short of the total means the download is unfinished.
            if (totalSize == 0 || currentSize != totalSize) {
                File tempFile = new File(this.downloadInfo.getFilePath() + ".download");
                if (tempFile.exists()) {
                    // The temp file length overrides the stored count. For example, a record
                    // saying 2000 with a 2500-byte file is saved as 2500, and the range request
                    // then starts at 2500.
                    currentSize = tempFile.length();
                    record.setCurrentBytes(currentSize);
                    DownloadRecordStore.saveRecord(record);
                } else {
                    // The record has nothing on disk behind it, so it is discarded and the
                    // download starts from byte 0.
                    cleanupFiles();
                    record = null;
                }
            } else {
                // A finished record is trusted only if the final file still parses as an APK; then
                // completion is reported with no network access.
                String packageName = SdkWrapper.getInstance().getApkPackageName(context, this.downloadInfo.getFilePath());
                if (packageName != null) {
                    this.downloadInfo.setStatus(2);
                    this.downloadInfo.setPackageName(packageName);
                    callback.onComplete(this.downloadInfo);
                    return;
                } else {
                    cleanupFiles();
                    record = null;
                }
            }
        }
        // Allows at most two attempts. The second serves the case where a range response does not
        // fit the record and the download must restart from scratch with record null.
        for (int index = 0; index < 2; index++) {
            checkPaused();
            checkCanceled();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "none");
            if (record != null) {
                // For example, a record at 3000 bytes sends "bytes=3000-".
                headers.put("RANGE", "bytes=" + record.getCurrentBytes() + "-");
            }
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                URL url = new URL(downloadUrl);
                connection = new RedirectFollower().openFollowingRedirects(url, headers);
                callback.onStart(this.downloadInfo.copy());
                long contentLength = connection.getContentLength();

                if (!SdkWrapper.getInstance().hasSpaceFor(contentLength)) {
                    throw new DownloadException("do not have enough space to download!");
                } else if (record != null && record.getCurrentBytes() + contentLength != record.getTotalBytes()) {
                    // partial file does not fit the remaining length: drop it and retry from the start
                    cleanupFiles();
                    record = null;
                    continue;
                }

                File tmpFile = new File(getTempPath());
                input = connection.getInputStream();
                // Append mode puts resumed bytes after those already in the temp file.
                fos = new FileOutputStream(tmpFile, true);
                bos = new BufferedOutputStream(fos);
                // A fresh record takes contentLength as the total and is saved before any bytes
                // are read, so an interrupted run can resume.
                if (record == null) {
                    record = new DownloadRecord();
                    record.setTotalBytes(contentLength);
                    record.setCurrentBytes(0);
                    record.setRawUrl(this.downloadInfo.getKey());
                    record.setPath(this.downloadInfo.getFilePath());
                }
                this.downloadInfo.setTotalBytes(record.getTotalBytes());
                DownloadRecordStore.saveRecord(record);
                int length = -1;
                byte[] data = new byte[4096];
                long bytesPrev = record.getCurrentBytes();
                while ((length = input.read(data)) != -1) {
                    checkPaused();
                    checkCanceled();
                    bos.write(data, 0, length);
                    bytesPrev += length;
                    // Stops a response longer than the recorded total from growing the file past
                    // it.
                    if (bytesPrev > record.getTotalBytes()) {
                        cleanupFiles();
                        throw new DownloadException("currentBytes > totalBytes");
                    }
                    record.setCurrentBytes(bytesPrev);
                    this.downloadInfo.setDownloadedBytes(bytesPrev);
                    this.downloadInfo.setStatus(4);
                    // Each 4096-byte chunk sends its own copy to onProgress.
                    DownloadTask copy = this.downloadInfo.copy();
                    callback.onProgress(copy);
                }
                bos.flush();
                // Only a full count leads to the rename into the final path and the package-name
                // check. A short count, a failed rename or an unparsable APK all fall through to
                // "corrupt apk".
                if (record.getCurrentBytes() == record.getTotalBytes()) {
                    File fileTmp = new File(this.downloadInfo.getFilePath());
                    if (tmpFile.renameTo(fileTmp)) {
                        String packageName = SdkWrapper.getInstance().getApkPackageName(context, this.downloadInfo.getFilePath());
                        if (packageName != null) {
                            this.downloadInfo.setPackageName(packageName);
                            this.downloadInfo.setStatus(2);
                            DownloadTask copy = this.downloadInfo.copy();
                            callback.onComplete(copy);
                            return;
                        }
                    }
                }
                throw new DownloadException("corrupt apk");
            } finally {
                // Also runs on the continue path, so the connection and streams are closed before
                // the retry.
                if (connection != null) {
                    connection.disconnect();
                }
                SdkWrapper.getInstance().closeQuietly(input);
                SdkWrapper.getInstance().closeQuietly(bos);
                SdkWrapper.getInstance().closeQuietly(fos);
            }
        }
    }

    /**
     * Removes the temp file, the final file and the stored record, so the next attempt starts with
     * no Range header.
     */
    private void cleanupFiles() {
        SdkWrapper.getInstance().deletePath(getTempPath());
        SdkWrapper.getInstance().deletePath(this.downloadInfo.getFilePath());
        DownloadRecordStore.removeRecord(this.downloadInfo.getKey());
    }

    private String getTempPath() {
        return this.downloadInfo.getFilePath() + ".download";
    }

    /**
     * Each placeholder is replaced by a TouchInfo value. A null TouchInfo is replaced by a new
     * default one. __UTC_TS__ becomes whole seconds, so 12345678 ms gives "12345".
     */
    private String replaceMacros(String url, TouchInfo touchInfo) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (touchInfo == null) {
            touchInfo = new TouchInfo();
        }
        return url.replace("__REQ_WIDTH__", String.valueOf(touchInfo.getWidth()))
                .replace("__REQ_HEIGHT__", String.valueOf(touchInfo.getHeight()))
                .replace("__WIDTH__", String.valueOf(touchInfo.getWidth()))
                .replace("__HEIGHT__", String.valueOf(touchInfo.getHeight()))
                .replace("__DOWN_X__", String.valueOf(touchInfo.getDownX()))
                .replace("__DOWN_Y__", String.valueOf(touchInfo.getDownY()))
                .replace("__UP_X__", String.valueOf(touchInfo.getUpX()))
                .replace("__UP_Y__", String.valueOf(touchInfo.getUpY()))
                .replace("__UTC_TS__", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Runs only when the target file already exists. If its directory holds more than 8 entries,
     * the oldest entries are deleted until 8 remain, skipping any path the DownloadManager still
     * lists as pending.
     */
    private void trimOldDownloads() {
        int maxSize = 8;
        String fullPath = this.downloadInfo.getFilePath();
        int lastIdx = fullPath.lastIndexOf(File.separator);
        String storagePath = fullPath.substring(0, lastIdx);
        if (!new File(fullPath).exists()) {
            return;
        }
        File storage = new File(storagePath);
        File[] files = storage.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        if (files.length > maxSize) {
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            // Orders entries by last-modified time, oldest first; entries with equal times are
            // ordered by their names under the default locale's collation.
            final Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // oldest first: those go
                    if (f1.lastModified() < f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() > f2.lastModified()) {
                        return 1;
                    } else {
                        if (f1.getName().equals(f2.getName())) {
                            return -1;
                        } else {
                            return collator.compare(f1.getName(), f2.getName());
                        }
                    }
                }

            });

            int index = 0;
            // Example: 11 entries with the oldest one pending. index moves past it, and the next
            // three are removed, leaving 8.
            while (fileList.size() > maxSize) {
                String filePath = fileList.get(index).getAbsolutePath();
                if (isFileInUse(filePath)) {
                    index++;
                } else {
                    fileList.remove(index);
                    SdkWrapper.getInstance().deletePath(filePath);
                }
            }
        }
    }

    private boolean isFileInUse(String filePath) {
        return DownloadManager.getInstance().pendingPaths.contains(filePath);
    }
}
