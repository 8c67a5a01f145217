/*
 * Bridges page-side HTTP requests to native Retrofit calls and returns each reply to the page as a
 * "javascript:" callback string. executeCommonHttpReq reads the url, request type and crypto
 * options from a JSON string. It then either answers from the pre-loaded cache or calls
 * requestAsync, and both paths finish in handleNext, which decrypts when asked and posts the
 * callback to the main thread. getParams builds every request body: it merges fixed fields, common
 * config and page params, signs them and may encrypt them into one field. init warms the shared
 * cache by firing pre-requests whose replies loadingRequest stores for one later use.
 */
package com.pelraria.busniess.nativeh5.helper;

import android.text.TextUtils;

import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpApi;
import com.pelraria.business.http.RetrofitClient;
import com.pelraria.business.StringUtils;
import com.pelraria.lib.common.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class H5CommonRequestHelper {
    public static final int REQUESTTYPE_POST = 2;
    public static final int REQUESTTYPE_GET = 1;

    /**
     * The three exact data strings that count as a plain login-token request; only a page request
     * whose data equals one of them, character for character, may be answered from the cache.
     */
    private static final String PARAM_LT = "{\"lt\":\"__lt__\"}";
    private static final String PARAM_LT_TIMEOUT = "{\"timeOut\":3,\"lt\":\"__lt__\"}";
    private static final String PARAM_LT_TIMEOUT_LAST = "{\"lt\":\"__lt__\",\"timeOut\":3}";

    private static final String URL_INDEX_INIT = "https://api.app.example/game/index/init";
    private static final String URL_MORE_COUNT = "https://api.app.example/game/gold/more_count";
    private static final String URL_PIC_INIT = "https://api.app.example/game/picture/init";
    private static final String URL_GAL_CARDS = "https://api.app.example/game/gallery/cards";
    private static final String URL_PIC_LOCK_MAP = "https://api.app.example/game/picture/lock_map";

    /**
     * Pre-loaded replies keyed by url + request type + needDecrypt, e.g. URL_INDEX_INIT + 2 + true
     * gives "...init2true". Written from io threads and read by executeCommonHttpReq, hence the
     * concurrent map; each entry is removed on its first lookup.
     */
    private static volatile ConcurrentHashMap<String, String> mLoadingResults = new ConcurrentHashMap(6);

    public static void init() {
        // Clearing first drops replies from an earlier session before the new pre-requests can
        // refill the map.
        mLoadingResults.clear();
        // Five POST pre-requests on three background tasks; those sharing a task start one after
        // the other, and their replies land in the cache whenever they arrive.
        ThreadUtils.execute(() -> loadingRequest(URL_INDEX_INIT, REQUESTTYPE_POST, true, null));
        ThreadUtils.execute(() -> {
            loadingRequest(URL_MORE_COUNT, REQUESTTYPE_POST, true, null);
            loadingRequest(URL_PIC_INIT, REQUESTTYPE_POST, true, null);
        });
        ThreadUtils.execute(() -> {
            loadingRequest(URL_PIC_LOCK_MAP, REQUESTTYPE_POST, true, null);
            loadingRequest(URL_GAL_CARDS, REQUESTTYPE_POST, true, null);
        });
    }

    public static void clearCache() {
        mLoadingResults.clear();
    }

    public static void executeCommonHttpReq(int nRequestType, String strParam, String strCallbackName, JsCallback listener) {
        JSONObject jsonObject = null;
        String strApi = "";
        boolean needDecrypt = true;
        String strEncryptTypeValue = "";
        try {
            // A parse failure leaves strApi empty, so the empty-url branch below returns before
            // jsonObject, still null, is used.
            jsonObject = new JSONObject(strParam);
            strApi = jsonObject.optString("url");
            // optBoolean yields false when the key is absent, so the true default above survives
            // only if parsing throws, and then the method returns early anyway.
            needDecrypt = jsonObject.optBoolean("needDecrypt");
            strEncryptTypeValue = jsonObject.optString("decryptType");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a url the callback, if named, is still invoked with no argument so the page is
        // not left waiting; here it runs on the calling thread, unlike the posted callbacks
        // elsewhere.
        if (TextUtils.isEmpty(strApi)) {
            if (StringUtils.isEmpty(strCallbackName)) {
                return;
            }
            String strCallback = "javascript:" + strCallbackName + "()";
            if (listener != null) {
                listener.evaluate(strCallback);
            }
            return;
        }
        String strReqData = jsonObject.optString("data");
        int nTimeout = jsonObject.optInt("timeOut", 0);
        String key = strApi + nRequestType + needDecrypt;
        // remove consumes the entry even when the data test below fails, so a cached reply is
        // offered at most once and later calls go to the network.
        String loadResult = mLoadingResults.remove(key);
        // An empty cached value, or data carrying anything beyond the token (extra fields, another
        // timeOut), sends the request to the network instead.
        if (!TextUtils.isEmpty(loadResult)
                && (strReqData.equals(PARAM_LT) || strReqData.equals(PARAM_LT_TIMEOUT) || strReqData.equals(PARAM_LT_TIMEOUT_LAST))) {
            handleNext(needDecrypt, strEncryptTypeValue, loadResult, strCallbackName, listener);
        } else {
            requestAsync(strApi, strReqData, nRequestType, nTimeout, needDecrypt, strEncryptTypeValue, strCallbackName, listener);
        }
    }

    private static Map<String, String> getParams(String paramNew, boolean needDecrypt, String strEncryptTypeValue) {
        // TreeMap keeps keys sorted, which joinPairs relies on for a stable sign string; page
        // params are added last, so they override fixed fields and common params with the same
        // key.
        TreeMap<String, String> map = new TreeMap();//新建一个的treeMap
        map.put("ime", AppConfig.getIme());
        map.put("softname", "KTCCYAND");
        map.put("softtype", "kantucaichengyu");
        map.put("androidId", AppConfig.getAndroidId());
        map.putAll(AppConfig.getCommonParams());
        try {
            // parseParams returns null on bad JSON; putAll(null) then throws, the catch absorbs
            // it, and only the base fields are sent.
            Map<String, String> paramsNew1 = ParamParser.parseParams(paramNew);
            map.putAll(paramsNew1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);//动态生成ts
        // Null values become empty strings so the sign string and the body carry "" rather than
        // "null"; replacing the value of an existing key does not disturb the key iteration.
        for (String key : map.keySet()) {
            if (map.get(key) == null) {
                map.put(key, "");
            }
        }
        // sign also writes ts into map itself, so the signature covers every field plus ts; the
        // puts below then add sign to what is sent.
        String sign = new SignBuilder().sign(map, ts);
        map.put("ts", ts);
        map.put("sign", sign);
        Map<String, String> result = new HashMap();

        // With encryption the whole signed map is sent as one encrypted field, under "params" or
        // "rOSwHu" by type; any other type, or needDecrypt false, sends the fields as they are.
        if (needDecrypt) {
            if ("encrypt_type_php".equals(strEncryptTypeValue)) {
                result.put("params", ParamCrypto.encryptParams(map));
                map.clear();
            } else if ("encrypt_type_java".equals(strEncryptTypeValue)) {
                result.put("rOSwHu", ParamCrypto.encryptParams(map,"encrypt_type_java"));
                map.clear();
            } else {
                result = ParamCrypto.copyMap(map);
            }
        } else {
            result = ParamCrypto.copyMap(map);
        }
        return result;
    }

    private static HttpApi getService(int timeout) {
        // A positive timeout gets a client built with it; zero or less, the default when the JSON
        // has no timeOut, uses the shared service.
        if (timeout > 0)
            return RetrofitClient.createWithTimeout(HttpApi.class, timeout);

        else
            return RetrofitClient.createRxService(HttpApi.class);
    }

    private static void requestAsync(final String strApi, final String strReqData, int nRequestType, int timeOut,
                                     final boolean needDecrypt, String strEncryptTypeValue, final String strCallbackName, final JsCallback listener) {

        HttpApi service = getService(timeOut);
        // needDecrypt with no type falls back to the php scheme, and the same value is reused
        // below to decrypt the reply, keeping request and reply schemes paired.
        if (needDecrypt && TextUtils.isEmpty(strEncryptTypeValue)) {
            strEncryptTypeValue = "encrypt_type_php";
        }
        final String finalStrEncryptTypeValue = strEncryptTypeValue;
        Map<String, String> params = getParams(strReqData, needDecrypt, finalStrEncryptTypeValue);

        rx.Observable<String> observable = null;
        switch (nRequestType) {
            case REQUESTTYPE_GET:
                observable = service.getObservable(strApi, params);
                break;
            case REQUESTTYPE_POST:
                observable = service.postObservable(strApi, params);
                break;
        }
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the page callback gets no argument; it is posted to the main thread
                // since this subscriber runs on io.
                if (StringUtils.isNotEmpty(strCallbackName)) {
                    String strCallback = "javascript:" + strCallbackName + "()";
                    if (listener != null) {
                        ThreadUtils.getMainHandler().post(() -> listener.evaluate(strCallback));
                    }
                }
            }

            @Override
            public void onNext(Object strResult) {
                deliver((String) strResult);
            }

            private void deliver(String strResult) {
                handleNext(needDecrypt, finalStrEncryptTypeValue, strResult, strCallbackName, listener);
            }
        };
        // Both the call and its delivery run on io threads; handleNext moves to the main thread
        // only for the callback.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * Pre-requests always use php encryption and, by default, the token-only params that
     * executeCommonHttpReq checks for before reusing a reply.
     */
    private static void loadingRequest(String strUrl, int nRequestType, boolean needDecrypt, String paramNew) {//预请求
        HttpApi service = getService(0);
        if (paramNew == null) {
            paramNew = PARAM_LT;
        }
        Map<String, String> params = getParams(paramNew, needDecrypt, "encrypt_type_php");
        rx.Observable<String> observable = null;
        switch (nRequestType) {
            case REQUESTTYPE_GET:
                observable = service.getObservable(strUrl, params);
                break;
            case REQUESTTYPE_POST:
                observable = service.postObservable(strUrl, params);
                break;
        }
        // Same key format executeCommonHttpReq builds, so a page request for this url, type and
        // decrypt flag finds the entry.
        String key = strUrl + nRequestType + needDecrypt;
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object strResult) {
                cacheResult((String) strResult);
            }

            private void cacheResult(String strResult) {
                // Empty replies are not cached, in line with the isEmpty test on lookup.
                if (TextUtils.isEmpty(strResult)) {
                    return;
                }
                mLoadingResults.put(key, strResult);
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(subscriber);
    }

    private static void handleNext(boolean needDecrypt, String strEncryptTypeValue, String strResult, String strCallbackName, final JsCallback listener) {
        String result = strResult;
        // A decrypt failure turns the reply into an empty string, so the page is called as name(),
        // the same as on the error path.
        if (needDecrypt) {
            try {
                result = ParamCrypto.decryptParams(strResult, strEncryptTypeValue);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        if (StringUtils.isNotEmpty(strCallbackName)) {
            // The result goes in unquoted, e.g. onData with {"a":1} gives
            // "javascript:onData({"a":1})", so it reaches the page as a JavaScript expression.
            String strCallback = "javascript:" + strCallbackName + "(" + result + ")";
            if (listener != null) {
                ThreadUtils.getMainHandler().post(() -> listener.evaluate(strCallback));
            }
        }
    }

}
