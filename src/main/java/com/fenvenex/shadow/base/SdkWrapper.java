/*
 * Process-wide holder for the SdkApi that the host registers with init; calls on the wrapper go to
 * that delegate. init builds a fresh wrapper each time, and getInstance and getUtils both return
 * null until init has run. getCacheDir and the resource-id showToast do not forward: they use
 * FileUtil and ToastUtil instead, so the host's versions of those two are never called.
 */
package com.fenvenex.shadow.base;

import android.content.Context;

import com.mooc.network.request.StringRequest;
import com.mooc.network.stats.StatsListener;
import com.fenvenex.shadow.util.FileUtil;
import com.fenvenex.shadow.util.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SdkWrapper implements SdkApi {
    private static boolean initialized;
    /**
     * Set only inside init, on a newly built wrapper; it stays null only if init was given null.
     */
    private SdkApi delegate;

    /**
     * Typed as SdkApi, so callers see only the interface and cannot reach the delegate.
     */
    private static SdkApi instance;

    @Override
    public String getString(Context context, String key, String defValue) {
        return delegate.getString(context, key, defValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        delegate.putString(context, key, value);
    }

    /**
     * Null before init, so any call through it before then throws a NullPointerException.
     */
    public static SdkApi getInstance() {
        return instance;
    }

    /**
     * The SDK's start: from now on every call goes on to the given implementation.
     */
    public static void init(SdkApi api) {
        // A new wrapper each time, so after a second init, callers that fetch getInstance again
        // reach the new delegate while references kept from before still point to the old wrapper
        // and delegate.
        SdkWrapper wrapper = new SdkWrapper();
        wrapper.delegate = api;
        instance = wrapper;
        initialized = true;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static SdkApi getUtils() {
        return instance;
    }

    /**
     * DebugLog reads the device id through this context.
     */
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public boolean isDebugMode() {
        return delegate.isDebugMode();
    }

    @Override
    public PresetParams getPresetParams() {
        return delegate.getPresetParams();
    }

    public HostIdentity getHostIdentity() {
        return delegate.getHostIdentity();
    }

    @Override
    public ParamProcessor getParamProcessor() {
        return delegate.getParamProcessor();
    }

    @Override
    public ImageLoader getImageLoader() {
        return delegate.getImageLoader();
    }

    @Override
    public void remove(Context context, String key) {
        delegate.remove(context, key);
    }

    @Override
    public void clearKey(Context context, String key) {
        delegate.clearKey(context, key);
    }

    @Override
    public Map<String, String> getHeaders() {
        return delegate.getHeaders();
    }

    @Override
    public int dpToPx(Context context, float desired) {
        return delegate.dpToPx(context, desired);
    }

    @Override
    public int pxFromDp(Context context, float desired) {
        return delegate.pxFromDp(context, desired);
    }

    @Override
    public int pxFromDimen(Context context, int dimen) {
        return delegate.pxFromDimen(context, dimen);
    }

    @Override
    public int getIntValue(Context context, String key) {
        return delegate.getIntValue(context, key);
    }

    @Override
    public boolean isAppInstalled(Context context, String packageName) {
        return delegate.isAppInstalled(context, packageName);
    }

    @Override
    public String getApkPackageName(Context context, String apkPath) {
        return delegate.getApkPackageName(context, apkPath);
    }

    @Override
    public boolean hasSpaceFor(long bytes) {
        return delegate.hasSpaceFor(bytes);
    }

    @Override
    public void deletePath(String path) {
        delegate.deletePath(path);
    }

    /**
     * Resolved by FileUtil rather than the delegate, so the host's getCacheDir is not consulted.
     */
    public File getCacheDir(Context context) {
        return FileUtil.getCacheDir(context);
    }

    @Override
    public void deleteFile(File file) throws IOException {
        delegate.deleteFile(file);
    }

    @Override
    public List<File> listFiles(File file) {
        return delegate.listFiles(file);
    }

    @Override
    public void deleteDirectory(File file) throws IOException {
        delegate.deleteDirectory(file);
    }

    @Override
    public String readFile(Context context, String name) {
        return delegate.readFile(context, name);
    }

    @Override
    public void closeQuietly(Closeable closeable) {
        delegate.closeQuietly(closeable);
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return delegate.isNetworkAvailable(context);
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return delegate.getLong(context, key, defValue);
    }

    @Override
    public void putLong(Context context, String key, long value) {
        delegate.putLong(context, key, value);
    }

    @Override
    public void showToast(Context context, String text, int duration) {
        delegate.showToast(context, text, duration);
    }

    /**
     * Goes to ToastUtil, while the overload that takes text goes to the delegate.
     */
    public void showToast(Context context, int textId, int duration) {
        ToastUtil.showToast(context, textId, duration);
    }

    public boolean isValidUrl(String url){
        return delegate.isValidUrl(url);
    }

    /**
     * The float default is passed on unchanged; the delegate decides how it becomes the double
     * result.
     */
    public double parseDouble(String doubleString, float defValue) {
        return delegate.parseDouble(doubleString,defValue);
    }

    public int parseInt(String intString) {
        return delegate.parseInt(intString);
    }

    public String orNullText(String origin){
        return delegate.orNullText(origin);
    }

    /**
     * DebugLog uses this to decide whether to read the device id again.
     */
    public boolean isBlank(String text){
        return delegate.isBlank(text);
    }

    public String urlEncode(String text){
        return delegate.urlEncode(text);
    }

    public String formatFloat(float value) {
        return delegate.formatFloat(value);
    }

    public String formatBoolean(boolean value) {
        return delegate.formatBoolean(value);
    }

    public String formatInt(int value) {
        return delegate.formatInt(value);
    }

    public String formatLong(long total) {
        return delegate.formatLong(total);
    }

    /**
     * Only hands the task on; when and where it runs is the delegate's choice.
     */
    public void execute(Task task) {
        delegate.execute(task);
    }

    @Override
    public void addRequest(StringRequest request) {
        delegate.addRequest(request);
    }

    @Override
    public boolean isDownloaded(String url) {
        return delegate.isDownloaded(url);
    }

    public void setEventListener(StatsListener stats) {
        delegate.setEventListener(stats);
    }

    public boolean isOnline() {
        return delegate.isOnline();
    }

    public String getUserAgent() {
        return delegate.getUserAgent();
    }
}
