package com.pelraria.business.report;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.business.logcache.ButtonLogManager;
import com.pelraria.business.statistics.BackgroundHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * Uploads the cached button logs, and posts the logs of the other reporters: a cached log is
 * deleted only after the server answered code 0 for it.
 */
public class EventCacheUploader {

    /**
     * Most rows sent per call, for button logs and page logs alike.
     */
    static final int UPLOAD_LIMIT = 50;

    /** Urls with a batch on the way, so a second upload cannot send and delete the same rows. */
    private static final Set<String> uploading = Collections.synchronizedSet(new HashSet<>());

    /**
     * Rows are read on the background handler, the thread that also inserts and deletes them.
     */
    public static void uploadCachedEvents() {
        BackgroundHandler.post(() -> {
            ButtonLogManager manager = ButtonLogManager.getInstance(AppHolder.getContext());
            upload(ApiUrls.buttonLogUrl, manager.getLogs(UPLOAD_LIMIT), manager::deleteLogs);
        });
    }

    /** Sends the oldest cached logs as one batch ("data"); deletes them once they are saved. */
    static void upload(String url, JSONArray logs, IntConsumer deleteLogs) {
        // An empty batch sends nothing. A url already in flight returns at once and leaves its
        // rows for a later call.
        if (logs.length() == 0 || !uploading.add(url)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", logs.toString());
        post(url, params, saved -> {
            if (saved) {
                // Deletes by count, as many as were sent. Rows are taken oldest first, so e.g. 50
                // sent with 3 added meanwhile leaves those 3.
                BackgroundHandler.post(() -> deleteLogs.accept(logs.length()));
            }
            // Removed on both outcomes, so an unsaved batch goes again on a later call.
            uploading.remove(url);
        });
    }

    /** Posts a log; whenSaved (may be null) learns whether the server answered code 0. */
    static void post(String url, Map<String, String> params, Consumer<Boolean> whenSaved) {
        HttpRequest.post(url, params, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                boolean saved;
                try {
                    // The reply is decrypted before parsing. A missing code reads as -1; any
                    // decrypt or parse failure counts as not saved.
                    saved = new JSONObject(ParamCrypto.decryptParams(json)).optInt("code", -1) == 0;
                } catch (Exception e) {
                    saved = false;
                }
                if (whenSaved != null) {
                    whenSaved.accept(saved);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A failed request counts as not saved, so cached rows stay for the next upload.
                if (whenSaved != null) {
                    whenSaved.accept(false);
                }
            }
        });
    }
}
