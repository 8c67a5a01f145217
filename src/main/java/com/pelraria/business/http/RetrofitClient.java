/*
 * Builds Retrofit instances once in a static initializer and hands out interface proxies from
 * them. One client converts bodies with Gson, and two scalar-converting clients return bodies as
 * raw strings, one of them adding AuthInterceptor. createWithTimeout builds and caches further
 * scalar clients per timeout value, along with their proxies. BODY logging is added only when
 * AppHolder.isReady() is true at class load, or at first use of a timeout. Only rxClient and the
 * timeout clients deliver enqueued callbacks through MAIN_THREAD.
 */
package com.pelraria.business.http;

import com.pelraria.business.AppHolder;
import com.pelraria.lib.common.util.ThreadUtils;
import com.pelraria.lib.http.OkHttpClientHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 提供统一的 Retrofit 封装：
 * <ul>
 *     <li>统一 BaseUrl</li>
 *     <li>callClient 使用 GsonConverterFactory 转换器</li>
 *     <li>rxClient、rxClientWithAuth 使用 ScalarsConverterFactory 转换器</li>
 *     <li>rxClientWithAuth 的 OkHttpClient 额外添加 AuthInterceptor 拦截器</li>
 *     <li>createWithTimeout(...) 按超时时间缓存 Retrofit 实例及接口代理</li>
 * </ul>
 *
 */

public class RetrofitClient {
    /**
     * Enqueued calls answer on the main thread, as Retrofit does on Android (its platform check
     * does not see Android under Robolectric); the callers touch views and dialogs.
     */
    private static final Executor MAIN_THREAD = command -> ThreadUtils.getMainHandler().post(command);
    /**
     * Uses GsonConverterFactory, so service methods on it get their return types parsed from JSON;
     * it keeps Retrofit's default callback executor.
     */
    private static Retrofit callClient;
    private static Retrofit rxClient;
    /**
     * Same scalar conversion as rxClient, but without MAIN_THREAD as callback executor and with
     * AuthInterceptor on its client.
     */
    private static Retrofit rxClientWithAuth;
    /**
     * Concurrent createWithTimeout calls may each create a proxy and the last put wins.
     */
    private static Map<String, Object> serviceCache = new ConcurrentHashMap<>();
    /**
     * Keyed by timeout seconds, so each distinct value gets one Retrofit instance, reused across
     * calls and service classes.
     */
    private static Map<Integer, Retrofit> clientsByTimeout = new ConcurrentHashMap<>();

    static {
        // =========================
        // 构建基础 OkHttpClient
        // =========================
        OkHttpClient baseClient;
        // Differs from baseClient only by the extra AuthInterceptor.
        OkHttpClient withAuthClientBase;
        /**
         * 开启时添加 BODY 级别的日志拦截器
         */
        if (AppHolder.isReady()) {
            // Level.BODY logs headers and full request and response bodies for every call through
            // these clients.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            baseClient = OkHttpClientHolder.getClient().newBuilder()
                    .addInterceptor(interceptor)
                    .build();

            // Derived from baseClient, so in this branch it carries the logging interceptor
            // followed by AuthInterceptor.
            withAuthClientBase = baseClient.newBuilder()
                    .addInterceptor(new AuthInterceptor())
                    .build();
        } else {
            baseClient = OkHttpClientHolder.getClient().newBuilder().build();
            // Here the auth client is built from the shared holder client directly, with
            // AuthInterceptor as its only added interceptor.
            withAuthClientBase = OkHttpClientHolder.getClient().newBuilder()
                    .addInterceptor(new AuthInterceptor())
                    .build();
        }

        // =========================
        // 创建 Retrofit 基础实例
        // =========================

        callClient = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .client(baseClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // ScalarsConverterFactory lets HttpApi's String return types receive the body text as is,
        // which HttpRequest hands to ResultCallback undecrypted.
        rxClient = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .client(baseClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        rxClientWithAuth = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .client(withAuthClientBase)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


    public static <S> S create(Class<S> serviceClass) {
        // Each call asks Retrofit for a new proxy; nothing is cached here, unlike
        // createWithTimeout.
        return callClient.create(serviceClass);
    }

    public static <S> S createRx(Class<S> serviceClass) {

        return rxClient.create(serviceClass);
    }

    /**
     * Same as createRx: both draw from rxClient.
     */
    public static <S> S createRxService(Class<S> serviceClass) {
        return rxClient.create(serviceClass);
    }

    /**
     * The timeout is applied as the builder's connect and read timeouts with the given
     * number of seconds.
     */
    public static <S> S createWithTimeout(Class<S> serviceClass, int timeoutSeconds) {
        Retrofit retrofit = clientsByTimeout.get(timeoutSeconds);
        // Concurrent first calls with the same timeout may each build a client; the map keeps the
        // last one put.
        if (retrofit == null) {
            OkHttpClient okHttpClient;
            if (AppHolder.isReady()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                okHttpClient = OkHttpClientHolder.getClient().newBuilder()
                        .addInterceptor(logging)
                        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .build();
            } else {
                okHttpClient = OkHttpClientHolder.getClient().newBuilder()
                        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .build();
            }
            // Matches rxClient's setup, including MAIN_THREAD, so timed requests also answer on
            // the main thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.service.example/")
                    .client(okHttpClient)
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            clientsByTimeout.put(timeoutSeconds, retrofit);
        }
        // The key joins the class name and the number, e.g. "com.pelraria.business.http.HttpApi" + 15
        // → "...HttpApi15".
        String key = serviceClass.getName() + timeoutSeconds;
        Object cached = serviceCache.get(key);
        if (cached == null) {
            cached = retrofit.create(serviceClass);
            serviceCache.put(key, cached);
        }
        // The cached object was created from serviceClass under a key that begins with its name,
        // so the cast returns the proxy made for that class.
        return (S) cached;
    }
}
