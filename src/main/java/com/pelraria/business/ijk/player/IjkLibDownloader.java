/*
 * Downloads a zip archive on an RxJava background thread, checks its MD5, extracts it under the
 * app's internal files directory and reports the extracted path through DownloadCallback. download
 * builds the pipeline. downloadFile streams the HTTP body to a file under getExternalFilesDir, the
 * MD5 check decides whether unzip runs, and the downloaded archive is then deleted either way.
 * unzip checks each entry with isInsideDir before writing it. A null or empty result, or an error
 * in the stream, ends in onEmpty, and a non-empty path ends in onSuccess.
 */
package com.pelraria.business.ijk.player;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.pelraria.business.http.HttpApi;
import com.pelraria.business.http.RetrofitClient;
import com.pelraria.lib.common.util.FileUtil;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 下载并解压动态库
 */
public class IjkLibDownloader {

    /**
     * 下载文件
     *
     * @param context   上下文
     * @param url       下载地址
     * @param md5       文件的MD5
     * @param parentDir 下载目录（getExternalFilesDir的子目录）与解压目录（files目录的子目录）的名称
     * @param fileName  下载的文件名称
     */
    public static void download(final Context context, final String url, final String md5, final String parentDir, final String fileName, final DownloadCallback callback) {
        Scheduler scheduler;
        // Picks a fresh thread when called from the main thread and the io pool otherwise; because
        // observeOn uses the same scheduler, the callback also runs on that background thread,
        // never on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            scheduler = Schedulers.newThread();
        } else {
            scheduler = Schedulers.io();
        }

        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                doDownload(subscriber);
            }

            public void doDownload(Subscriber<? super String> subscriber) {
                // downloadFile can return a partly written file after an I/O error, so the MD5
                // comparison below is what rejects incomplete downloads; an empty md5 skips
                // unzipping and leaves path null.
                File file = downloadFile(url, getExternalPath(context, parentDir, fileName));
                String path = null;
                if (file != null) {
                    if (!TextUtils.isEmpty(md5) && md5.equals(FileUtil.getFileMd5(file))) {
                        path = unzip(file.getAbsolutePath(), getFilesPath(context, parentDir));
                    }
                    // The archive is removed whether or not it passed the check, so only the
                    // extracted copy remains on disk.
                    deleteFile(file);
                }

                // A null path is still delivered through onNext and turned into onEmpty by
                // notifyResult.
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler).observeOn(scheduler).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Exceptions thrown anywhere in the pipeline are reported the same way as a failed
                // check or an empty result.
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onNext(String s) {
                notifyResult(s);
            }

            public void notifyResult(String s) {
                if (callback != null) {
                    if (TextUtils.isEmpty(s)) {
                        callback.onEmpty();
                    } else {
                        callback.onSuccess(s);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the request is unsuccessful or throws before the File is created; the File
     * is assigned before streaming starts, so a failure mid-transfer still returns it.
     */
    private static File downloadFile(String url, String filePath) {
        ResponseBody body = null;
        InputStream is = null;
        byte[] buf = new byte[1024 * 100];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        try {
            Response<ResponseBody> res = RetrofitClient.create(HttpApi.class)
                    .downloadFile(url + "?" + System.currentTimeMillis()).execute();
            if (res.isSuccessful()) {
                body = res.body();
                is = body.byteStream();
                file = new File(filePath);
                // Parent directories are created only when the file is absent; an existing file is
                // overwritten by the FileOutputStream.
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    dir.mkdirs();
                }
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                closeQuietly(is, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Returns the path of the last directory entry met in enumeration order, unzipParentPath if
     * the archive has no directory entries, and null on any error. Example: entries lib/ then
     * lib/a.so with parent /data/files/x give /data/files/x/lib.
     */
    private static String unzip(String zipPath, String unzipParentPath) {
        String path = unzipParentPath;
        ZipFile zipFile = null;
        BufferedOutputStream bos = null;
        try {
            File baseDir = new File(unzipParentPath + "/");
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

            while(enumeration.hasMoreElements()){
                ZipEntry entry = enumeration.nextElement();
                String entryName = entry.getName();//文件名

                String fullPath = unzipParentPath + "/" + entryName;
                // One escaping entry aborts the whole extraction and, through the catch, yields
                // null, though entries extracted before it stay on disk.
                if (!isInsideDir(baseDir, new File(fullPath))) {
                    zipFile.close();
                    throw new IOException("Invalid zip entry: " + entryName);
                }
                if (entry.isDirectory()) {
                    //文件夹
                    path = fullPath;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    // Creates the entry's parent directories, since a file entry can appear
                    // without a separate directory entry before it.
                    String dir = fullPath.substring(0, fullPath.lastIndexOf("/"));
                    File f = new File(dir);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    //文件写入
                    bos = new BufferedOutputStream(new FileOutputStream(unzipParentPath + "/" + entryName));

                    //读取文件流
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    int count = 0;
                    byte[] buf = new byte[1024 * 100];
                    while ((count = bis.read(buf)) != -1) {
                        bos.write(buf, 0, count);
                    }
                    // bos is reassigned for every file, so it is closed here; the finally closes
                    // it again only when an exception interrupted a write.
                    bos.close();
                }
            }

            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            closeQuietly(bos, zipFile);
        }

        return path;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and
     * appending the separator keeps a sibling such as /data/libx from matching base /data/lib.
     * Example: with base /data/lib, entry ../x resolves to /data/x and is rejected, while a/b.so
     * resolves to /data/lib/a/b.so and is accepted. The second clause accepts the base directory
     * itself.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
    }

    /**
     * Closes each non-null item, logging and moving on past an IOException so one failed close
     * does not skip the rest.
     */
    private static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable item : closeables) {
            if (item != null) {
                try {
                    item.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Yields an empty string when the external files directory is unavailable, which then makes
     * downloadFile fail inside its catch block.
     */
    private static String getExternalPath(Context context, String parentDir, String fileName) {
        String root = "";
        File dir = context.getExternalFilesDir(parentDir);
        if (dir != null) {
            root = dir.getAbsolutePath() + File.separator + fileName;
        }
        return root;
    }

    private static String getFilesPath(Context context, String parentDir) {
        String root = "";
        File dir = context.getFilesDir();
        if (dir != null) {
            root = dir.getAbsolutePath() + File.separator + parentDir;
        }
        return root;
    }

    private static void deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes files and recurses into subdirectories; a null from listFiles throws inside the try
     * and is only logged.
     */
    public static void deleteDir(File dir) {
        try {
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                return;
            }

            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载回调
     */
    public interface DownloadCallback {
        /**
         * 下载并解压成功的回调
         *
         * @param path 解压后的路径
         */
        void onSuccess(String path);

        /**
         * 下载、校验或解压失败的回调
         */
        void onEmpty();
    }
}
