package com.fenvenex.shadow.base;

/**
 * 调用的结果，用于传递成功或失败，以及错误原因。使用 success 或者 failure 来构建.<br>
 */
public class Result<T> {

    /**
     * Exactly one side is set. success leaves error null; failure leaves data and cacheEntry null.
     */
    public final T data;
    public final com.mooc.network.cache.Cache.Entry cacheEntry;
    public final VAdError error;

    // 是否来自缓存
    public boolean fromCache = false;

    // 请求的耗时
    public long networkTimeMs = 0;

    /**
     * 结果事件监听器
     */
    public interface ResultListener<T> {

        void onSuccess(Result<T> response);

        void onFailure(Result<T> response);
    }

    /**
     * Used to make a successful result from success of a request.
     */
    public static <T> Result<T> success(T result, com.mooc.network.cache.Cache.Entry cacheEntry) {
        return new Result<>(result, cacheEntry);
    }

    /**
     * Used to make an error result from a failure of a request.
     */
    public static <T> Result<T> failure(VAdError error) {
        return new Result<>(error);
    }

    public boolean isSuccess() {
        // Success depends only on error being null, so success(null, null) still counts as
        // success.
        return error == null;
    }

    private Result(T result, com.mooc.network.cache.Cache.Entry cacheEntry) {
        this.data = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Result(VAdError error) {
        this.data = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
