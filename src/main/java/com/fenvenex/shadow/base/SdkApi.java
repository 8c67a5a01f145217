/*
 * The full set of services the SDK takes from its host: formatting and parsing, unit conversion,
 * file and key-value storage, network state and requests, task execution, toasts, and the host's
 * identity, parameters, headers and image loader. SdkWrapper implements it by forwarding to the
 * implementation given to init.
 */
package com.fenvenex.shadow.base;

import android.content.Context;

import com.mooc.network.request.StringRequest;
import com.mooc.network.stats.StatsListener;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * SDK功能的API接口.<br>
 */
public interface SdkApi {

    Context getContext();

    boolean isValidUrl(String url);

    String formatFloat(float value);

    String formatInt(int value);

    String formatBoolean(boolean value);

    String orNullText(String origin);

    boolean isBlank(String text);

    int pxFromDimen(Context context, int dimen);

    int dpToPx(Context context, float desired);

    int pxFromDp(Context context, float desired);

    /**
     * Takes a float default but returns a double.
     */
    double parseDouble(String doubleString, float defValue);

    int parseInt(String intString);

    String formatLong(long total);

    String urlEncode(String text);

    void closeQuietly(Closeable closeable);
    
    /**
     * Deleting can fail with an IOException, which reaches the caller.
     */
    void deleteFile(File file) throws IOException;
    
    void deleteDirectory(File file) throws IOException;
    
    File getCacheDir(Context context);
    
    List<File> listFiles(File file);

    /**
     * A Task is a Runnable; when and on which thread it runs is up to the implementation.
     */
    void execute(Task task);

    /**
     * Hands a string request to the implementation's request handling.
     */
    void addRequest(StringRequest request);

    boolean isDownloaded(String url);

    boolean isDebugMode();

    HostIdentity getHostIdentity();

    PresetParams getPresetParams();

    ParamProcessor getParamProcessor();

    ImageLoader getImageLoader();

    Map<String, String> getHeaders();

    boolean isOnline();

    boolean isNetworkAvailable(Context context);

    String getUserAgent();

    boolean hasSpaceFor(long bytes);

    /**
     * Stores a string by key for the given context; getString reads it back, with defValue when it
     * is absent.
     */
    void putString(Context context, String key, String value);

    String getString(Context context, String key, String defValue);

    void putLong(Context context, String key, long value);

    long getLong(Context context, String key, long defValue);

    void showToast(Context context, String text, int duration);

    int getIntValue(Context context, String key);

    boolean isAppInstalled(Context context, String packageName);

    void clearKey(Context context, String key);

    void remove(Context context, String key);

    String getApkPackageName(Context context, String apkPath);

    void showToast(Context context, int textId, int duration);

    String readFile(Context context, String name);

    void deletePath(String path);

    void setEventListener(StatsListener stats);
}
