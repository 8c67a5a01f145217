/*
 * Fetches a srcqid and srcplat pair from the server and keeps it in PreferenceStore, where the
 * presence of both stored keys stops any later request. refresh runs on each foreground through
 * listener and may also be called directly; it skips while a request is in flight or within five
 * seconds of the last saved fetch. The getters fall back lazily to the stored values, and to the
 * text "null" when nothing is stored.
 */
package com.pelraria.business.common.prefs;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.base.ActivityTracker;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;

import org.json.JSONObject;

public class TrackingSourceCache {

    private static TrackingSourceCache instance;
    /**
     * Set just before posting and cleared in both callbacks, so one request is outstanding at a
     * time.
     */
    private boolean isGetting;               // 避免重複請求
    private final String lastGetTimeKey = "srcqid_last_get_time";

    private final String showTrackKeySrcQid = "vta_src_qid";
    private final String showTrackKeySrcPlat = "vta_src_plat";

    // 当前 srcqid / srcplat
    private String srcQid = "";
    private String srcPlat = "";

    private final long minIntervalMs = 5000;  // 至少间隔 5 秒

    public ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground() {
            // 切回前台时刷新
            refresh();
        }

        @Override
        public void onBackground() {
            // 不处理
        }
    };

    /**
     * Fields start empty and are not loaded here; the getters read preferences on first use
     * instead.
     */
    private TrackingSourceCache() {
    }

    public static TrackingSourceCache getInstance() {
        if (instance == null) {
            synchronized (TrackingSourceCache.class) {
                if (instance == null) {
                    instance = new TrackingSourceCache();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        if (isGetting) {
            return;
        }

        long lastGetTime = PreferenceStore.getLong(lastGetTimeKey, 0L);
        // With no saved time the default 0 makes this gap the full current epoch time.
        long deltaTime = System.currentTimeMillis() - lastGetTime;
        // 如果本地有值（srcqid 和 srcplat），不再请求
        if (PreferenceStore.contains(showTrackKeySrcQid) && PreferenceStore.contains(showTrackKeySrcPlat)) {
            // Both keys exist after any save below, even one with empty values, so from then on
            // refresh returns here before the time check.
            return;
        }
        // 没有值，但是距离上次请求太短
        if (deltaTime < minIntervalMs) {
            // E.g. a save at T and a call at T + 3000 ms give 3000 < 5000, so nothing is sent.
            return;
        }
        isGetting = true;
        // 以 encrypt_type_java 方式请求
        HttpRequest.post(ApiUrls.userDataUrl, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                // Cleared first, so an empty reply also lets the next refresh ask again.
                isGetting = false;
                try {
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    String decryptBody = ParamCrypto.decryptParams(json, "encrypt_type_java");
                    if (TextUtils.isEmpty(decryptBody)) {
                        return;
                    }
                    JSONObject response = new JSONObject(decryptBody);
                    String code = response.optString("code");

                    if ("0".equals(code)) {
                        JSONObject object = response.optJSONObject("data");

                        // An absent data object, or one that prints as "{}", saves nothing, so the
                        // next refresh asks again.
                        if (object != null && !"{}".equals(object.toString())) {
                            // Both names must be present to replace the fields; otherwise the
                            // current values, possibly empty, are what gets written below.
                            if (object.has("srcqid") && object.has("srcplat")) {
                                // 当前 srcqid / srcplat
                                srcQid = object.optString("srcqid", "");
                                srcPlat = object.optString("srcplat", "");
                            }
                            PreferenceStore.putString(showTrackKeySrcQid, srcQid);
                            PreferenceStore.putString(showTrackKeySrcPlat, srcPlat);

                            // Writing the keys and this time together makes the presence check
                            // above return early on every later refresh.
                            PreferenceStore.putLong(lastGetTimeKey, System.currentTimeMillis());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Only the flag is reset; no time is saved, so the next refresh may ask at once.
                isGetting = false;
            }
        });
    }

    public String getSrcQid() {
        if (StringUtils.isEmpty(srcQid)) {
            // When the field is empty, the stored value, or the text "null" if none was stored, is
            // read into the field and returned.
            srcQid = PreferenceStore.getString(showTrackKeySrcQid, "null");
        }
        return srcQid;
    }

    public String getSrcPlat() {
        if (StringUtils.isEmpty(srcPlat)) {
            srcPlat = PreferenceStore.getString(showTrackKeySrcPlat, "null");
        }
        return srcPlat;
    }

}
