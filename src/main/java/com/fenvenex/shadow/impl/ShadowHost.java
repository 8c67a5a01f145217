/*
 * Implements the SDK's api by holding the parts passed to its constructor and forwarding nearly
 * every call to static helpers (FileUtil, SpUtil, PrimitiveStore, DensityUtil and others) or to
 * those parts. The constructor also publishes the object as a static singleton. getInstance
 * returns null until one is built and the most recently built one afterwards. Network work goes
 * through the held RequestQueue: addRequest enqueues to it and setEventListener attaches stats
 * listeners to it. Tasks are not run here; execute hands them to the TaskCallback.
 */
package com.fenvenex.shadow.impl;

import android.app.Application;
import android.content.Context;

import com.mooc.network.core.RequestQueue;
import com.mooc.network.request.StringRequest;
import com.mooc.network.stats.StatsListener;
import com.fenvenex.shadow.base.HostConfig;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.ImageLoader;
import com.fenvenex.shadow.base.ParamProcessor;
import com.fenvenex.shadow.base.SdkApi;
import com.fenvenex.shadow.base.HostIdentity;
import com.fenvenex.shadow.base.Task;
import com.fenvenex.shadow.callback.TaskCallback;
import com.fenvenex.shadow.c.IdProvider;
import com.fenvenex.shadow.util.AppStateChecker;
import com.fenvenex.shadow.util.DensityUtil;
import com.fenvenex.shadow.util.FileUtil;
import com.fenvenex.shadow.util.IoUtil;
import com.fenvenex.shadow.util.PackageUtil;
import com.fenvenex.shadow.util.PrimitiveStore;
import com.fenvenex.shadow.util.Reporter;
import com.fenvenex.shadow.util.ResourceUtil;
import com.fenvenex.shadow.util.ShadowPrefs;
import com.fenvenex.shadow.util.SpUtil;
import com.fenvenex.shadow.util.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ShadowHost implements SdkApi {
    /**
     * Set only by the constructor, with no lazy creation, so callers must allow for null before
     * any ShadowHost exists.
     */
    private static ShadowHost instance;

    public static ShadowHost getInstance() {
        return instance;
    }

    private boolean debugMode;
    private PresetParams presetParams;
    private HostConfig hostConfig;
    private RequestQueue requestQueue;
    private ParamProcessor paramProcessor;
    private ImageLoader imageLoader;
    private TaskCallback taskCallback;
    private HostIdentity hostIdentity;
    private Application application;

    /**
     * The SDK's implementation with its parts; the app's start hands it to SdkWrapper.
     */
    public ShadowHost(Application application, boolean debugMode, PresetParams presetParams, HostConfig hostConfig,
                      RequestQueue requestQueue, ParamProcessor paramProcessor, ImageLoader imageLoader,
                      TaskCallback taskCallback, HostIdentity hostIdentity) {
        this.application = application;
        this.debugMode = debugMode;
        this.presetParams = presetParams;
        this.hostConfig = hostConfig;
        this.requestQueue = requestQueue;
        this.paramProcessor = paramProcessor;
        this.imageLoader = imageLoader;
        this.taskCallback = taskCallback;
        this.hostIdentity = hostIdentity;
        // Assigned after all fields are set, so the published singleton is already filled in; a
        // second construction replaces it.
        instance = this;
    }

    @Override
    public Context getContext() {
        // Returns the Application given to the constructor, the same context that isDownloaded
        // passes to FileUtil.
        return this.application;
    }

    /**
     * Not declared with an override, so only code holding the concrete ShadowHost type reaches it.
     */
    public HostConfig getHostConfig() {
        return hostConfig;
    }

    @Override
    public PresetParams getPresetParams() {
        return presetParams;
    }

    @Override
    public HostIdentity getHostIdentity() {
        return hostIdentity;
    }

    @Override
    public ParamProcessor getParamProcessor() {
        return paramProcessor;
    }

    @Override
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public void setEventListener(StatsListener listener) {
        // Adds rather than replaces, so repeated calls leave several listeners on the queue.
        requestQueue.addListener(listener);
    }

    @Override
    public boolean isOnline() {
        // Hard-coded false whatever the network state; isNetworkAvailable is the call that checks
        // connectivity.
        return false;
    }

    @Override
    public void remove(Context appContext, String key) {
        ShadowPrefs.remove(appContext, key);
    }

    @Override
    public void clearKey(Context appContext, String key) {
        ShadowPrefs.clearKey(appContext, key);
    }


    @Override
    public String getUserAgent() {
        // Returns the IdProvider value directly, without the orNullText pass that
        // PresetParamsImpl.getUserAgent applies.
        return IdProvider.getInstance().getUserAgent();
    }

    @Override
    public Map<String, String> getHeaders() {
        return Reporter.getHeaders();
    }

    @Override
    public int dpToPx(Context context, float dp) {
        // dpToPx and pxFromDp go to two separate DensityUtil methods.
        return DensityUtil.dpToPx(context, dp);
    }

    @Override
    public int pxFromDp(Context app, float value) {
        return DensityUtil.pxFromDp(app, value);
    }

    @Override
    public int pxFromDimen(Context context, int resourceId) {
        return ResourceUtil.pxFromDimen(context, resourceId);
    }

    @Override
    public int getIntValue(Context context, String name) {
        return ResourceUtil.getIntValue(context, name);
    }

    @Override
    public boolean isAppInstalled(Context context, String packageName) {
        return PackageUtil.isAppInstalled(context, packageName);
    }

    @Override
    public String getApkPackageName(Context context, String apkPath) {
        return FileUtil.getApkPackageName(context, apkPath);
    }

    @Override
    public boolean hasSpaceFor(long bytes) {
        return FileUtil.hasSpaceFor(bytes);
    }

    @Override
    public void deletePath(String path) {
        FileUtil.deletePath(path);
    }

    @Override
    public File getCacheDir(Context mContext) {
        return FileUtil.getCacheDir(mContext);
    }

    @Override
    public void deleteFile(File f) throws IOException {
        FileUtil.deleteFile(f);
    }

    @Override
    public List<File> listFiles(File dir) {
        return FileUtil.listFiles(dir);
    }

    @Override
    public void deleteDirectory(File folder) throws IOException {
        FileUtil.deleteDirectory(folder);
    }

    @Override
    public String readFile(Context context, String file) {
        return FileUtil.readFile(context, file);
    }

    @Override
    public void closeQuietly(Closeable closeable) {
        IoUtil.closeQuietly(closeable);
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return AppStateChecker.isNetworkAvailable(context);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return SpUtil.getString(context, key, defaultValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        SpUtil.putString(context, key, value);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return SpUtil.getLong(context, key, defaultValue);
    }

    @Override
    public void putLong(Context context, String key, long value) {
        SpUtil.putLong(context, key, value);
    }

    @Override
    public void showToast(Context context, String text, int duration) {
        ToastUtil.showToast(context, text, duration);
    }

    @Override
    public void showToast(Context context, int textId, int duration) {
        ToastUtil.showToastRes(context, textId, duration);
    }

    @Override
    public boolean isValidUrl(String url) {
        return PrimitiveStore.isValidUrl(url);
    }

    /**
     * Takes a float default but returns a double.
     */
    @Override
    public double parseDouble(String text, float defaultValue) {
        return PrimitiveStore.parseDouble(text, defaultValue);
    }

    @Override
    public int parseInt(String text) {
        return PrimitiveStore.parseInt(text);
    }

    @Override
    public String orNullText(String data) {
        return PrimitiveStore.orNullText(data);
    }

    @Override
    public boolean isBlank(String input) {
        return PrimitiveStore.isBlank(input);
    }

    @Override
    public String urlEncode(String source) {
        return PrimitiveStore.urlEncode(source);
    }

    @Override
    public String formatFloat(float fl) {
        return PrimitiveStore.formatFloat(fl);
    }

    @Override
    public String formatInt(int i) {
        return PrimitiveStore.formatInt(i);

    }

    @Override
    public String formatBoolean(boolean b) {
        return PrimitiveStore.formatBoolean(b);
    }

    @Override
    public String formatLong(long size) {
        return PrimitiveStore.formatLong(size);
    }

    /**
     * Does not run the task; it only passes it to taskCallback.onTaskReady, which decides when and
     * where it runs.
     */
    @Override
    public void execute(Task task) {
        // taskCallback must be set before any task is executed.
        taskCallback.onTaskReady(task);
    }

    @Override
    public void addRequest(StringRequest request) {
        requestQueue.add(request);
    }

    @Override
    public boolean isDownloaded(String url) {
        // A null url short-circuits to false before FileUtil is called; otherwise the answer is
        // whether the download file FileUtil maps from the url exists.
        return url != null && FileUtil.getDownloadFile(application, url).exists();
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }
}
