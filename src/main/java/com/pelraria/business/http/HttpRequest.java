package com.pelraria.business.http;

import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.crypto.ParamCrypto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求入口：
 *  - 业务参数加入公共参数后，按 encryptType 整体加密：
 *      encrypt_type_php  → 以 "params" 字段提交
 *      encrypt_type_java → 以 "rOSwHu" 字段提交
 *  - 响应体原样回调给 ResultCallback，由调用方自行解密。
 *  - retryTimes > 0 时，请求失败会克隆原请求重试。
 */

public class HttpRequest {

    /**
     * 不带业务参数，以 encrypt_type_java 方式发起 POST 请求。
     */
    public static void post(String url,
                            ResultCallback callback) {
        // Unlike the other post overloads, this no-parameter form uses the Java scheme, and its
        // body holds only the common parameters.
        postJavaEncrypted(url, new HashMap<>(), callback);
    }

    /**
     * 默认 PHP 加密方式发起 POST 请求。
     * <p>调用方只需要传入业务参数 params，公共参数与加密在 send(...) 内处理。
     */
    public static void post(String url, Map<String, String> params, ResultCallback callback) {
        // No retry and default timeout; the caller's map is modified in place.
        send("POST", url, params, "encrypt_type_php", callback);
    }

    /**
     * 以 PHP 加密方式发起 POST 请求，timeoutSeconds 为超时时间（秒），不重试。
     */
    public static void postWithTimeout(String url, Map<String, String> params, int timeoutSeconds, ResultCallback callback) {
        // A value of 0 or below makes send use the shared default client, not a custom timeout.
        send("POST", url, params, "encrypt_type_php", 0, timeoutSeconds, callback);
    }

    /**
     * 以 PHP 加密方式发起 POST 请求，失败时最多重试 retryTimes 次。
     */
    public static void postWithRetry(String url, Map<String, String> params, int retryTimes, ResultCallback callback) {
        send("POST", url, params, "encrypt_type_php", retryTimes, 0, callback);
    }

    /**
     * Java 加密方式发起 POST 请求（encrypt_type_java）。
     */
    public static void postJavaEncrypted(String url, Map<String, String> params, ResultCallback callback) {
        // Both this and the PHP form replace every plaintext field with one encrypted field before
        // sending.
        send("POST", url, params, "encrypt_type_java", callback);
    }

    /**
     * Args:
     * ----------
     * 1、method:
     *     HTTP 请求方法，当前实现只处理两种情况:
     *        - "GET"  → 使用 GET 请求
     *        - 其他   → 一律按 POST 请求处理
     *
     * 2、url:
     *     请求的完整地址。
     *
     * 3、params:
     *     业务层传入的原始参数 Map<String, String>，为 null 时新建。
     *
     * 4、encryptType:
     *     加密方式:
     *        - "encrypt_type_php"  → 加密结果放在 params 字段
     *        - "encrypt_type_java" → 加密结果放在 rOSwHu 字段
     *
     * 5、callback:
     *     结果回调接口 ResultCallback：
     *        - onSuccess(json)：回传响应体字符串
     *        - onFailure(msg)：网络异常或响应体为空时触发
     */
    public static void send(String method, String url, Map<String, String> params, String encryptType,
                            ResultCallback callback) {
        // Zeros mean no retry and the shared default client.
        send(method, url, params, encryptType, 0, 0, callback);
    }

    /**
     * @param method          HTTP 方法（GET 或 POST）
     * @param url             请求 URL
     * @param params          业务参数
     * @param encryptType     加密类型
     * @param retryTimes      失败重试次数（0，代表不重试）
     * @param timeoutSeconds  超时时间（秒），大于 0 时使用独立超时的客户端
     * @param callback        请求结果回调，由业务层解析 json 请求结果
     */
    public static void send(String method, String url, Map<String, String> params, String encryptType,
                            int retryTimes, int timeoutSeconds, ResultCallback callback) {

        // Held in an array so the anonymous callback can update it; it is shared across every
        // cloned retry because the same callback is re-enqueued.
        int[] currentRetryCount = {0};

        // A caller-supplied map is not copied: common parameters are added to it and then it is
        // cleared, so callers must not reuse it afterwards.
        if (params == null) {
            params = new HashMap<>();
        }
        /** 1. 加入公共参数 */
        params.putAll(AppConfig.getCommonParams());

        // Any other encryptType sends the business and common parameters as plaintext fields.
        if ("encrypt_type_php".equals(encryptType)) {

            /** 2. 使用 ParamCrypto 把全部参数转换为 JSON 字符串后加密 */
            String encryptPHPParams = ParamCrypto.encryptParams(params);

            // 加密后不保留原始明文字段，统一以 params 作为最终业务字段
            params.clear();

            // If encryption failed this sends an empty "params" field, not the plaintext.
            params.put("params", encryptPHPParams);

        } else if ("encrypt_type_java".equals(encryptType)) {
            /** 2. 使用 ParamCrypto 把全部参数转换为 JSON 字符串后加密 */
            String encryptJavaParams = ParamCrypto.encryptParams(params, "encrypt_type_java");

            // 加密后不保留原始明文字段，统一以 rOSwHu 作为最终业务字段
            params.clear();

            // Empty if encryption failed, like the PHP branch.
            params.put("rOSwHu", encryptJavaParams);
        }


        /** 3. 创建 Retrofit 接口代理 */
        HttpApi api;
        // Each distinct timeout value gets its own cached Retrofit, so many different values mean
        // many cached clients.
        if (timeoutSeconds > 0) {
            // 使用自定义超时的 Client
            api = RetrofitClient.createWithTimeout(HttpApi.class, timeoutSeconds);
        } else {
            // 使用默认的 rxClient
            api = RetrofitClient.createRx(HttpApi.class);
        }

        /** 4. 调用对应的网络请求接口 */
        Call<String> call;
        /* 判断请求方式，此处只区分 GET / POST 两种 */
        if ("GET".equals(method)) {
            // Parameters go into the query string, so the encrypted blob appears in the URL.
            call = api.getCall(url, params);
        } else {
            call = api.postCall(url, params);
        }
        // Delivers asynchronously; the callbacks run on whatever thread the call adapter uses.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,
                                   Response<String> response) {
                // A null callback turns the request into fire-and-forget.
                if (callback != null) {
                    if (response != null && response.body() != null) {
                        callback.onSuccess(response.body());
                    } else {
                        // Non-2xx responses also land here when the converter leaves body() null,
                        // so they are reported as failure with "".
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Example: with retryTimes=2, failures 1 and 2 clone and resend, and failure 3
                // reports to the callback.
                if (retryTimes > 0) {
                    currentRetryCount[0]++;
                    if (currentRetryCount[0] <= retryTimes) {
                        // A Call can run only once, so a retry needs a fresh clone of the same
                        // request.
                        Call<String> clonedCall = call.clone();
                        clonedCall.enqueue(this);
                        return;
                    } else {
                        if (callback != null) {
                            callback.onFailure(t.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                }
            }
        });
    }
}
