package com.pelraria.lib.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file in the background. The bytes go to "dest.tmp" first and replace dest
 * only when complete, so a failed download leaves no broken file behind.
 */
public class FileDownloader {
    /**
     * One shared client, so connections and threads are reused across downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(String url, final File dest, final DownloadListener listener) {
        listener.onStart();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // tmp sits next to dest, so the rename stays within one directory.
                File tmp = new File(dest.getPath() + ".tmp");
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer counts as failure, e.g. a 404 leads to onFailure.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body, tmp, listener);
                    // An existing dest is deleted first, because renameTo may not overwrite.
                    // Either step failing counts as a failure.
                    if (dest.exists() && !dest.delete() || !tmp.renameTo(dest)) {
                        throw new IOException("cannot move to " + dest);
                    }
                } catch (IOException e) {
                    // Any failure removes the partial tmp file.
                    tmp.delete();
                    listener.onFailure();
                    return;
                }
                // Reached only after the rename succeeds.
                listener.onSuccess();
            }
        });
    }

    private static void save(ResponseBody body, File tmp, DownloadListener listener) throws IOException {
        File dir = tmp.getParentFile();
        // Creates missing parent folders before the tmp file is opened.
        if (dir != null) {
            dir.mkdirs();
        }
        // contentLength is -1 when unknown, which suppresses progress.
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Uses long arithmetic, so large files don't overflow. 4096 of 8192 bytes
                    // gives 50.
                    listener.onProgress((int) (done * 100 / total), total);
                }
            }
        }
    }
}
