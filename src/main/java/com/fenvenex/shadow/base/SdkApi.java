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

    String hash(String origin);

    boolean isBlank(String destination);

    int pxFromDimen(Context context, int dimen);

    int dpToPx(Context context, float desired);

    int pxFromDp(Context context, float desired);

    double getDouble(String doubleString, float defValue);

    int parseInt(String intString);

    String formatSize(long total);

    String urlEncode(String params);

    void closeQuietly(Closeable closeable);
    
    void deleteFile(File file) throws IOException;
    
    void deleteDirectory(File file) throws IOException;
    
    File getCacheDir(Context context);
    
    List<File> listFiles(File file);

    void execute(Task task);

    void addRequest(StringRequest request);

    boolean isDownloaded(String url);

    boolean isInitialized();

    HostIdentity getHostIdentity();

    PresetParams getPresetParams();

    ParamProcessor getParamProcessor();

    ImageLoader getImageLoader();

    Map<String, String> getHeaders();

    boolean isOnline();

    boolean isNetworkAvailable(Context context);

    String getUserAgent();

    boolean isExpired(long timestamp);

    void putString(Context context, String key, String value);

    String getString(Context context, String key, String defValue);

    void putLong(Context context, String key, long value);

    long getLong(Context context, String key, long defValue);

    void putInt(Context context, String key, int value);

    int getIntValue(Context context, String key);

    boolean hasKey(Context context, String key);

    void clearKey(Context context, String key);

    void remove(Context context, String key);

    String readString(Context context, String url);

    void saveInt(Context context, int keyId, int value);

    String readFile(Context context, String name);

    void logMessage(String line);

    void setEventListener(StatsListener stats);
}
